package talvimex.sip.models;

import java.io.Serializable;

public class UpdateInfo implements Serializable{
	private static final long serialVersionUID = 3125030585596655805L;
	private String url;
	private String version;
	private String description;

	public String getName() {
		if (url.lastIndexOf('/') > -1
				&& url.lastIndexOf('/') < url.length() - 6)
			return url.substring(url.lastIndexOf('/') + 1, url.length());
		return null;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
