package com.welvetra.safedog.domain.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一条新闻
 */
public class NewsAndActivities$NewsMSG implements Serializable {

	@SerializedName("content")
	private String content;

	public String getContent() {
		return content;
	}
}
