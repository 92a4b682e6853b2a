/*
 * Fetches one page of news for a user with a GET of user name, type, page index and page size, and
 * lets Gson fill the total and the page's messages.
 */
package com.welvetra.safedog.domain.user;

import com.base.commons.connect.Params;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welvetra.safedog.common.connect.MeiYaServer;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻与活动(分页)
 */
public class NewsAndActivities implements Serializable {

	/**
	 * This is read straight from the reply, while messages holds only the current page's entries.
	 */
	@SerializedName("total")
	public int total;

	@SerializedName("messages")
	public List<NewsMSG> messages;

	/**
	 * 加载一页新闻
	 *
	 * @param type 0: 新闻
	 * @param page 页码, 从1开始
	 */
	public static NewsAndActivities getNewsAndActivities(String user, int type, int page, int size) {
		Params params = new Params();
		params.put("userName", user);
		params.put("type", type);
		params.put("pageIndex", page);
		params.put("pageSize", size);
		// pageIndex is sent as given, so paging starts at 1 rather than 0.
		String response = MeiYaServer.getServer().doGet("/ccenter/news_list.html", params);
		return new Gson().fromJson(response, NewsAndActivities.class);
	}

	/**
	 * 一条新闻
	 */
	public static class NewsMSG implements Serializable {

		@SerializedName("content")
		private String content;

		public String getContent() {
			return content;
		}
	}
}
