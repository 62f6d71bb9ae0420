package com.mivorio.dev554305.app802986;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

	@Override
	public void a(GlideBuilder builder) {
		// Asks Glide to decode bitmaps with 8 bits per channel, including alpha.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}

}
