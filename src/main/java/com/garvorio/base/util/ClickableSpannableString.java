/*
 * Wraps text in one span covering the whole string; the span draws it in the given color without
 * underline and forwards clicks to an OnSpanClickListener.
 */
package com.garvorio.base.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableSpannableString extends SpannableString {
	public ClickableSpannableString(CharSequence source, int color, final OnSpanClickListener l) {
		super(source);
		this.setSpan(new MyClickableSpan(color) {
			@Override
			public void onClick(View widget) {
				// l is dereferenced on each click, so a null listener throws here rather than at
				// construction.
				l.onSpanClick();
			}
		}, 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// 设置文字颜色并去掉下划线，点击时不做处理
	public static class MyClickableSpan extends ClickableSpan {
		private int color;

		public MyClickableSpan(int color) {
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}

		/**
		 * Left empty; the anonymous subclass in the constructor supplies the click behaviour.
		 */
		@Override
		public void onClick(View widget) {

		}
	}

	/**
	 * 点击监听
	 * 
	 */
	public interface OnSpanClickListener {
		void onSpanClick();
	}
}
