/*
 * Generic envelope that Gson fills from the data, status and kind JSON keys, with T as the payload
 * type. The empty public constructor lets it be created before any field is set.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class Data <T> {

	@SerializedName("data")
	private T data;

	@SerializedName("status")
	private String status;

	@SerializedName("kind")
	private String kind;

	public Data() {

	}

	public T getData() {
		return data;
	}

	public String getKind() {
		return kind;
	}

	public String getStatus() {
		return status;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
