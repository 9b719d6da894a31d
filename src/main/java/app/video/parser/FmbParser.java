/*
 * Parses a JSON response whose data array lists files with labels, keeping one link per label
 * regardless of case. It then keeps only labels that begin with a digit or are empty, and sorts
 * them in reverse VideoLink order before passing them on. A missing data key, malformed JSON or a
 * failed request all lead to onFailure.
 */
package app.video.parser;

import app.network.error.RequestError;
import app.network.listener.ResponseListener;
import app.download.ConfigHelper.Callback;
import app.video.model.VideoLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmbParser implements ResponseListener {
    public final Callback callback;

    @Override
    public void onResponse(String body) {
        ArrayList<VideoLink> videoLinks = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // getString throws JSONException when a key is absent, so one bad entry
                    // discards the whole response instead of being skipped.
                    String file = object.getString("file");
                    String label = object.getString("label");
                    boolean contain = false;


                    // The first label wins: a later entry whose label equals an earlier one
                    // regardless of case, such as HD after hd, is dropped.
                    for(VideoLink links : videoLinks){
                        if(links.label.equalsIgnoreCase(label)){
                            contain = true;
                            break;
                        }
                    }
                    if(!contain){
                        if(file != null && label != null){
                            VideoLink vLink = new VideoLink();
                            vLink.url = file;
                            vLink.source = "-  [ FMB SERVER ]";
                            vLink.label = label;
                            videoLinks.add(vLink);
                        }
                    }

                }

            } else {
                videoLinks = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            videoLinks = null;
        }


        if (videoLinks != null) {

            // Stays null when the parsed list is empty, so onResult then receives null rather than
            // an empty list.
            ArrayList<VideoLink> labeledVideoLinks = null;
            // Sort video
            if (videoLinks.size() > 0) {
                labeledVideoLinks = new ArrayList<>();

                for (VideoLink videoLink : videoLinks) {

                    Pattern pattern = Pattern.compile("^[0-9][A-Za-z0-9-\\s,]*$", Pattern.MULTILINE);
                    Matcher matcher = pattern.matcher(videoLink.label);
                    // Keeps labels such as 720p or 1080 and also empty labels, while a label such
                    // as HD is dropped.
                    if (matcher.find() || videoLink.label.isEmpty())
                        labeledVideoLinks.add(videoLink);

                }

                // This reverses compareTo, which subtracts the digits of the two labels, so 720p
                // (720 - 360 > 0) comes before 360p.
                Collections.sort(labeledVideoLinks, Collections.<VideoLink>reverseOrder());
            }

            this.callback.onResult(labeledVideoLinks, true);


        }else
            this.callback.onFailure();


    }

    @Override
    public void onError(RequestError error) {
        this.callback.onFailure();
    }

    public FmbParser(Callback callback) {
        this.callback = callback;
    }
}
