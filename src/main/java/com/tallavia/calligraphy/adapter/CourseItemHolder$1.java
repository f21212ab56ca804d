package com.tallavia.calligraphy.adapter;

import android.view.View;

import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;

/**
 * Click handler that plays the captured audio through the AudioPlayer obtained for the holder's
 * context.
 */
class CourseItemHolder$1 implements View.OnClickListener {
  final CourseItemHolder this$0;
  final Audio val$audio;

  CourseItemHolder$1(CourseItemHolder paramCourseItemHolder, Audio paramAudio) {
    this.this$0 = paramCourseItemHolder;
    this.val$audio = paramAudio;
  }

  @Override
  public void onClick(View paramView) {
    AudioPlayer.getInstance(this.this$0.context).setDataSourceAndStart(this.val$audio);
  }
}
