/*
 * Single shared logger that sends each message both to an SLF4J logger and to a LogView window.
 * Messages logged before initView are collected in a buffer. The first message after the view
 * exists is appended to that buffer and the whole text goes to the view at once. After that,
 * messages go straight through.
 */
package com.ixrotia.bootstrap.loader.manager;

import com.ixrotia.bootstrap.loader.gui.LogView;
import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogManager {
	
	private static Logger log = LoggerFactory.getLogger(LogManager.class);
	
	private static LogManager instance;
	
	private LogView view;
	
	/**
	 * Holds text logged before the view exists. It is set to null once flushed, which marks the
	 * backlog as delivered.
	 */
	private StringBuffer sb = new StringBuffer();
	
	public static LogManager getInstance() {
		if(instance == null) {
			instance = new LogManager();
		}
		return instance;
	}
	
	private LogManager() {
	}
	
	public void initView(JFrame frame) {
		view = new LogView(frame);
	}
	
	public boolean showView() {
		boolean loaded = view != null;
		if(loaded && !view.isVisible()) {
			view.setVisible(true);
		}
		
		return loaded;
	}
	
	private void addMessageView(String msg) {
		if(view != null) {
			if(sb != null) {
				sb.append(msg).append(SystemUtils.getLineSeparator());
				view.addMessage(sb.toString());
				sb = null;
			} else {
				view.addMessage(msg);
			}
		} else {
			sb.append(msg).append(SystemUtils.getLineSeparator());
		}
	}
	
	public void info(String msg) {
		log.info(msg);
		addMessageView(msg);
	}
	
	public void warning(String msg, Throwable t) {
		log.warn(msg, t);
		addMessageView(msg);
	}
	
	public void info(String msg, Object... params) {
		// Parameters are appended after the text, not substituted into it.
		msg = toLog(msg, params);
		
		log.info(msg);
		addMessageView(msg);
	}

	public void warning(String msg, Object... params) {
		msg = toLog(msg, params);
		
		log.warn(msg);
		addMessageView(msg);
	}
	
	public void error(String msg) {
		log.error(msg);
		addMessageView(msg);
	}
	
	public void error(String msg, Throwable e) {
		log.error(msg, e);
		addMessageView(msg);
	}
	
	
	private String toLog(String msg, Object... params) {
		// For msg "Failed" with params "path" and "a.png", the result is "Failed [path, a.png]".
		// Each value is followed by ", ", then everything from the last comma on is deleted before
		// the closing bracket.
		StringBuilder sb = new StringBuilder();
		sb.append(msg);
		
		if(params != null && params.length >0) {
			sb.append(" [");
			for(Object pAux : params) {
				sb.append(pAux).append(", ");
			}
			sb.delete(sb.lastIndexOf(","), sb.length());
			sb.append("]");
		}
		
		return sb.toString();
	}
	
	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

}
