/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms.analytics), written for this
 * app from its callers: builds a screen-view hit, with its custom dimensions, as a map of parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {

		private final Map<String, String> mParams = new HashMap<>();

		public ScreenViewBuilder() {
			mParams.put("&t", "screenview");
		}

		public ScreenViewBuilder setCustomDimension(int index, String dimension) {
			mParams.put("&cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(mParams);
		}
	}
}
