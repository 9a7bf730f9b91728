/*
 * Passes the reply of an ActivityRewardClaimRequest to that request's callback. When the JSON has
 * the field named by strings[1], the string under strings[0] goes to onSuccess; read failures and
 * transport errors go to onError.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

class SuccessResponseHandler implements JsonCallback {
	
	final ActivityRewardClaimRequest owner;
	
	SuccessResponseHandler(ActivityRewardClaimRequest owner){
		this.owner = owner;
	}
	
	@Override
	public void onJsonResponse(JSONObject json) {
		try{
	       // If the strings[1] field is absent, neither onSuccess nor onError is called.
	       if(json.has(strings[1])){
	    	   owner.callback.onSuccess(json.getString(strings[0]));
	       }
	       
		}catch(Exception e){
			owner.callback.onError(0, "" + e.getMessage());
		}
	}

	@Override
	public void onError(int code, String message) {
		owner.callback.onError(code, message);
	}
	
	private static final String[] strings;
	
	static {
		// encoded entries; every entry after the first is preceded by its length char
		String str="";
		// There are two slots, matching the strings[0] and strings[1] lookups above.
		String[] result = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int index=0;
		int length=6;
		int pos=0;
		while (!str.isEmpty()) {
			char[] b=str.substring(pos, pos+length).toCharArray();
			int i3=0;
			do {
				// The cycle of seven XOR values restarts at index 0 for every entry, because i3 is
				// reset for each chunk.
				switch(i3%7){
					case 0:
						b[i3]^=27;break;
					case 1:
						b[i3]^=51;break;
					case 2:
						b[i3]^=96;break;
					case 3:
						b[i3]^=123;break;
					case 4:
						b[i3]^=85;break;
					case 5:
						b[i3]^=57;break;
					default:
						b[i3]^=67;break;
				}
				i3++;
			} while(i3<b.length);
			result[index++]=new String(b).intern();
			pos+=length;
			if (pos>=str.length()) {
				break;
			}
			// The char's numeric value becomes the length of the next chunk, which starts just
			// after it.
			length=str.charAt(pos);
			pos++;
		}
		strings=result;
	}
}
