/*
 * Response handler that scrapes one download URL out of an HTML page body and passes it to the
 * callback as a single link labeled Normal. It reports failure when the page has no match or the
 * request itself fails.
 */
package app.video.parser;

import app.network.error.RequestError;
import app.network.listener.ResponseListener;
import app.download.ConfigHelper.Callback;
import app.video.model.VideoLink;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectLinkParser implements ResponseListener {

    public final Callback callback;

    @Override
    public void onResponse(String body) {

        // Matches only when the aria-label attribute ends its line and href sits on the next line;
        // group 1 runs to the last quote on that href line.
        Pattern Link = Pattern.compile("aria-label=\"Download file\"\\n.+href=\"(.*)\"");
        Matcher m = Link.matcher(body);

        if (m.find()) {

            ArrayList<VideoLink> videoLinks = new ArrayList<>();
            String url = m.group(1);
            boolean contain = false;

            for(VideoLink links : videoLinks){
                if(links.label.equalsIgnoreCase("Normal")){
                    contain = true;
                    break;
                }
            }
            if(!contain){
                if(url != null){
                    VideoLink vLink = new VideoLink();
                    vLink.url = url;
                    vLink.label = "Normal";
                    videoLinks.add(vLink);
                }
            }


            // After a match the list always holds exactly one link, because the list starts empty
            // and group 1 always participates when find succeeds.
            this.callback.onResult(videoLinks,false);


        } else
            this.callback.onFailure();

    }

    @Override
    public void onError(RequestError error) {
        this.callback.onFailure();
    }

    public DirectLinkParser(Callback callback) {
        this.callback = callback;
    }
}
