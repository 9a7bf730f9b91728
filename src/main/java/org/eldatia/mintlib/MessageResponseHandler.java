/*
 * Passes the reply of a ScratcherPurchaseRequest to that request's callback. onSuccess gets the
 * string stored under the field named by key, while a failed lookup or a transport error goes to
 * onError.
 */
package org.eldatia.mintlib;

import org.json.JSONObject;

class MessageResponseHandler implements JsonCallback {
	
	final ScratcherPurchaseRequest owner;
	
	MessageResponseHandler(ScratcherPurchaseRequest owner){
		this.owner = owner;
	}
	
	@Override
	public void onJsonResponse(JSONObject json) {
		try{
	       owner.callback.onSuccess(json.getString(key));
		}catch(Exception e){
			// Code 0 marks a local read failure, and concatenating with "" turns a null exception
			// message into the text "null".
			owner.callback.onError(0, "" + e.getMessage());
		}
	}

	@Override
	public void onError(int code, String message) {
		owner.callback.onError(code, message);
	}
	private static final String key;
	static {
		// Each char is XORed with one of seven values, chosen by its index modulo 7.
		char[] b="".toCharArray();
		int i=0;
		if (b.length > 0) do {
			switch(i%7){
				case 0:
					b[i]^=114;break;
				case 1:
					b[i]^=121;break;
				case 2:
					b[i]^=9;break;
				case 3:
					b[i]^=121;break;
				case 4:
					b[i]^=65;break;
				case 5:
					b[i]^=109;break;
				default:
					b[i]^=43;break;
			}
			i++;
		} while(i<b.length);
		key=new String(b).intern();
	}
}
