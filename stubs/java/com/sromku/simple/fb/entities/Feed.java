// Stand-in for Simple Facebook's Feed entity: a wall post (name, description, picture, link).
package com.sromku.simple.fb.entities;

public class Feed {

	private final String name;
	private final String description;
	private final String picture;
	private final String link;

	private Feed(Builder builder) {
		name = builder.name;
		description = builder.description;
		picture = builder.picture;
		link = builder.link;
	}

	/**
	 * The library's Feed.Builder also has setters such as setMessage and setCaption; not here.
	 */
	public static class Builder {

		private String name;
		private String description;
		private String picture;
		private String link;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public Builder setLink(String link) {
			this.link = link;
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
