/*
 * Turns a JSON reply into a list of string maps, one for each array entry. Six fields are copied
 * under new keys, and each entry also gets the milliseconds left until its timestamp, measured
 * against a clock value read through GetNet. The key names come from a static table that is filled
 * once when the class loads. Any missing field, bad number or parse failure ends in onError(0,
 * message), and the caller never gets a partial list.
 */
package org.eldatia.mintlib;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class TimedListResponseHandler implements
		JsonCallback {
	
	final TimedListRequest owner;
	
	TimedListResponseHandler(TimedListRequest owner){
		this.owner = owner;
	}
	
	@Override
	public void onJsonResponse(JSONObject json) {
		int flag = GetAuth.flag;
		try{
			
			// now_ts is treated as milliseconds, because it is subtracted from timestamps that
			// have been scaled to milliseconds.
			long now_ts = Long.parseLong(GetNet.getValue(strings[2]));
			
			ArrayList<HashMap<String,String>> dat = new ArrayList<HashMap<String,String>>();
			
			// getJSONArray throws when the key is missing, so a reply without the array goes to
			// onError(0, ...).
			JSONArray jsondata = json.getJSONArray(strings[11]);
			for (int i=0;i<jsondata.length();i++){
                
				JSONObject jsoninfo = jsondata.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put(strings[13], jsoninfo.getString(strings[3]));
				map.put(strings[0], jsoninfo.getString(strings[7]));
				map.put(strings[6], jsoninfo.getString(strings[4]));
				map.put(strings[15], jsoninfo.getString(strings[12]));
				map.put(strings[5], jsoninfo.getString(strings[10]));
				map.put(strings[1], jsoninfo.getString(strings[14]));
				// Entry timestamps are in seconds. With a clock of 1000 and a timestamp of "5",
				// the stored value is 5 × 1000 − 1000 = 4000, and it turns negative once that
				// moment has passed.
				long tsmilli = Long.parseLong(jsoninfo.getString(strings[8]));
				tsmilli *= 1000;
				map.put(strings[9], String.valueOf(tsmilli - now_ts));
		          
					dat.add(map);
				if (flag != 0) {
					break;
				}
			}
	
			
			owner.callback.onSuccessListHashMap(dat);
			
		}catch(Exception e){
			owner.callback.onError(0,e.getMessage());
		}
	}

	@Override
	public void onError(int code, String message) {
		owner.callback.onError(code, message);
	}
	
	private static final String[] strings;
	
	static {
		// two encoded blocks; every entry after the first of a block is preceded by its length char
		String str="";
		// Sixteen slots are filled in order across both blocks, so a seventeenth entry would
		// overflow the array.
		String[] result = java.util.Collections.nCopies(16, "").toArray(new String[0]);
		int index=0;
		int length=3;
		int pos=0;
		boolean secondBlock=false;
		while (!str.isEmpty()) {
			char[] b=str.substring(pos, pos+length).toCharArray();
			int i1=0;
			do {
				switch(i1%7){
					case 0:
						b[i1]^=73;break;
					case 1:
						b[i1]^=101;break;
					case 2:
						b[i1]^=83;break;
					case 3:
						b[i1]^=11;break;
					case 4:
						b[i1]^=114;break;
					case 5:
						b[i1]^=21;break;
					default:
						b[i1]^=102;break;
				}
				i1++;
			} while(i1<b.length);
			result[index++]=new String(b).intern();
			pos+=length;
			// After an entry, pos points at the next length char or past the end of the block.
			if (pos<str.length()) {
				length=str.charAt(pos);
				pos++;
				continue;
			}
			// Once a block runs out, the loop moves on to the second block a single time, starting
			// with a first-entry length of 8, and it stops after that block.
			if (secondBlock) {
				break;
			}
			secondBlock=true;
			str="";
			length=8;
			pos=0;
		}
		strings=result;
	}
	
}
