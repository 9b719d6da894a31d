package app.video.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders links by the numbers in their labels when the other label starts with a digit and this
 * one is not empty, and by label length otherwise.
 */
public class VideoLink implements Comparable {

  public String url,label,source;

  @Override
  public int compareTo(Object o) {
    VideoLink videoLink = (VideoLink) o;
    Pattern pattern = Pattern.compile("^[0-9][A-Za-z0-9-\\s,]*$", Pattern.MULTILINE);
    Matcher matcher = pattern.matcher(videoLink.label);
    int result;

    // The digits are stripped out of both labels, so "720p" against "1080p" gives 720 - 1080 =
    // -360 and 720p sorts first.
    if (matcher.find() && !this.label.isEmpty()){
      result = Integer.valueOf(this.label.replaceAll("\\D+","")) -
              Integer.valueOf(videoLink.label.replaceAll("\\D+",""));
    }else{
      result = this.label.length() - videoLink.label.length();
    }

    return result;
  }

  @Override
  public String toString() {
    return label;
  }
}
