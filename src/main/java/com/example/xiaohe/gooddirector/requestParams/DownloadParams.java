/*
 * Mutable holder of a download's source url, target and resume flag. Unlike its siblings, it does
 * not extend BaseParams.
 */
package com.example.xiaohe.gooddirector.requestParams;

public class DownloadParams {
	/**
	 * Leaves url and target null and isResume false until the setters run.
	 */
	public DownloadParams() {
	}

	public DownloadParams(String url, String target, boolean isResume) {
		this.url = url;
		this.target = target;
		this.isResume = isResume;
	}

	private String target;
	private String url;
	private boolean isResume;

	public String getTarget() {
		return target;
	}

	

	public String getUrl() {
		return url;
	}

	

	public boolean isResume() {
		return isResume;
	}

	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
