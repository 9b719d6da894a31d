/*
 * Pulls the first quoted URL that follows a sources: [ entry in a page body and reports it as one
 * Normal link tagged with the VDE source. If there is no such entry, it reports failure.
 */
package app.video.parser;

import app.network.error.RequestError;
import app.network.listener.ResponseListener;
import app.download.ConfigHelper.Callback;
import app.video.model.VideoLink;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VdeParser implements ResponseListener {

  public final Callback callback;

  @Override
  public void onResponse(String body) {
    // The space after the colon is optional, and the lazy group stops at the first closing quote,
    // so only the first array element is taken.
    Matcher matcher = Pattern.compile("sources: ?\\[\"(.*?)\"", Pattern.MULTILINE).matcher(body);
    ArrayList<VideoLink> videoLinks = new ArrayList<>();


    if (matcher.find()){
      VideoLink videoLink = new VideoLink();
      videoLink.label = "Normal";
      videoLink.source = "- [ VDE SERVER ]";

      videoLink.url = matcher.group(1);

      videoLinks.add(videoLink);
    }
    // The list is empty exactly when the pattern found no match.
    if(videoLinks.isEmpty()){
      this.callback.onFailure();
    }
    else {
      this.callback.onResult(videoLinks,false);
    }


  }

  @Override
  public void onError(RequestError error) {
    this.callback.onFailure();
  }

  public VdeParser(Callback callback) {
    this.callback = callback;
  }

}
