/*
 * Example main page. It shows the current user's account, the current domain's name, each role
 * flag from the HTTP session and the menu from MenuRenderer, all read from state the filter set up
 * for this request.
 */
package com.callaria.acm.example;

import com.callaria.acm.extension.menu.MenuRenderer;
import com.callaria.acm.util.CommonUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 示例主页（/main/）：当前用户、当前管理域、CommonProcessFilter 设置的身份标志和按权限生成的菜单。
 */
public class MainServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String[] FLAGS = { "isAdmin", "isSecMan", "isAuditor", "isTopAdmin", "isTopSecMan",
			"isTopAuditor" };

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>ACM</title></head><body>");
		// The current authentication and domain are used without null checks, so this page works
		// only behind the filter that puts them on the thread.
		out.println("<p>用户：" + LoginServlet.escape(CommonUtil.getCurrentAuthentication().getUser().getAccount()) + "</p>");
		out.println("<p>管理域：" + LoginServlet.escape(CommonUtil.getCurrentDomain().getName()) + "</p><ul>");
		for (String flag : FLAGS)
			out.println("<li>" + flag + " = " + session.getAttribute(flag) + "</li>");
		// The rendered menu is escaped, so it appears as text inside the pre element rather than
		// as markup.
		out.println("</ul><pre>" + LoginServlet.escape(MenuRenderer.render()) + "</pre></body></html>");
	}
}
