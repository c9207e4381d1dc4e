// Stand-in for Simple Facebook's SimpleFacebookConfiguration: holds the app's settings; the
// stand-in's local login needs none of them.
package com.sromku.simple.fb;

import com.facebook.SessionDefaultAudience;

/**
 * Settings are only stored and cannot be read back here; the library's configuration has getters
 * such as getAppId.
 */
public class SimpleFacebookConfiguration {

	private final String appId;
	private final String namespace;
	private final SessionDefaultAudience defaultAudience;
	private final Permissions[] permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		namespace = builder.namespace;
		defaultAudience = builder.defaultAudience;
		permissions = builder.permissions;
	}

	public static class Builder {

		private String appId;
		private String namespace;
		private SessionDefaultAudience defaultAudience;
		private Permissions[] permissions;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder setDefaultAudience(SessionDefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
			return this;
		}

		public Builder setPermissions(Permissions[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
