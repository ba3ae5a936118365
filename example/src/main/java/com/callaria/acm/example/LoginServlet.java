/*
 * Example login page. A GET shows the form. A POST logs in through ServletAuthenticationService,
 * stores the new ACM session id in the HTTP session and redirects to /main/. On failure it shows
 * the form again with the error message.
 */
package com.callaria.acm.example;

import com.callaria.acm.authentication.entity.impl.DefaultAuthentication;
import com.callaria.acm.authentication.service.impl.ServletAuthenticationService;
import com.callaria.acm.session.SessionContext;
import com.callaria.acm.session.SessionKey;
import com.callaria.acm.session.util.RequestThreadLocal;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 示例登录页（/login.jsp）：GET 显示登录表单，POST 通过 ServletAuthenticationService 登录。
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		showForm(response, null);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The encoding must be set before the first getParameter, or non-ASCII account names are
		// decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		// The request is put on the thread for the login service to use. The finally block removes
		// it so a pooled thread does not carry it into an unrelated request.
		RequestThreadLocal.setRequest(request);
		try {
			SessionContext context = new ServletAuthenticationService().login(new DefaultAuthentication(
					request.getParameter("account"), request.getParameter("password"), request.getRemoteAddr()));
			// Storing the ACM session id is what binds later requests in this HTTP session to the
			// login.
			request.getSession().setAttribute(SessionKey.SESSION_ID, context.getSessionId());
			response.sendRedirect(request.getContextPath() + "/main/");
		} catch (Exception e) {
			// Any failure, including a refused licence, ends here, and its message is shown
			// escaped on the form.
			showForm(response, e.getMessage());
		} finally {
			RequestThreadLocal.remove();
		}
	}

	private void showForm(HttpServletResponse response, String message) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>ACM 登录</title></head><body><h1>ACM 登录</h1>");
		if (message != null)
			out.println("<p class=\"error\">" + escape(message) + "</p>");
		out.println("<form method=\"post\" action=\"login.jsp\">");
		out.println("账号 <input name=\"account\"/> 密码 <input name=\"password\" type=\"password\"/>");
		out.println("<input type=\"submit\" value=\"登录\"/></form></body></html>");
	}

	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again;
	 * for example, "a<b & c" becomes "a&lt;b &amp; c". A null input gives an empty string.
	 */
	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
