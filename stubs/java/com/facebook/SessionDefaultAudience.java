// Stand-in for the Facebook SDK 3.x SessionDefaultAudience: the audience of what the app posts.
package com.facebook;

public enum SessionDefaultAudience {
	EVERYONE
}
