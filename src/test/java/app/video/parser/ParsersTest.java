/*
 * Tests the video link parsers. Each parser gets a body through onResponse or an error through
 * onError and reports to a ConfigHelper.Callback. Recorder keeps the last onResult arguments and
 * counts onFailure calls, so a test can see which path a parser took and how often. FmbParser
 * reads a JSON list of file and label pairs, while DirectLinkParser and VdeParser take a single
 * link from an HTML or script page.
 */
package app.video.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download.ConfigHelper;
import app.network.error.RequestError;
import app.video.model.VideoLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /** Records what a parser reports. */
    static class Recorder implements ConfigHelper.Callback {
        /**
         * This holds the list from the last onResult; it stays null when onResult never runs, and
         * also when a parser passes null.
         */
        ArrayList<VideoLink> links;
        /**
         * The flag is boxed so it can stay null until onResult is called.
         */
        Boolean all;
        /**
         * Counts onFailure calls, so several parsers can share one Recorder and the total is
         * checked.
         */
        int failures;

        @Override
        public void onResult(ArrayList<VideoLink> videoLinks, boolean b) {
            links = videoLinks;
            all = b;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    }

    /**
     * Runs a new FmbParser on one body and returns what it reported.
     */
    static Recorder fmb(String body) {
        Recorder recorder = new Recorder();
        new FmbParser(recorder).onResponse(body);
        return recorder;
    }

    /**
     * Flattens links to label=url strings so a whole list compares in one assertEquals.
     */
    static List<String> labels(List<VideoLink> links) {
        List<String> labels = new ArrayList<>();
        for (VideoLink link : links) labels.add(link.label + "=" + link.url);
        return labels;
    }

    static VideoLink link(String label) {
        VideoLink link = new VideoLink();
        link.label = label;
        return link;
    }

    @Test
    public void fmbKeepsNumberedOrEmptyLabelsHighestFirst() {
        Recorder r = fmb("{\"success\":true,\"data\":[{\"file\":\"a\",\"label\":\"480p\"},{\"file\":\"b\",\"label\":\"HD\"},"
                + "{\"file\":\"c\",\"label\":\"1080p\"},{\"file\":\"d\",\"label\":\"720P\"},{\"file\":\"e\",\"label\":\"720p\"},"
                + "{\"file\":\"f\",\"label\":\"360p\"}]}");
        // Of six entries, HD is dropped for having no number, and of 720P (d) and 720p (e) only d
        // stays. The rest sort highest first: 1080, 720, 480, 360.
        assertEquals(List.of("1080p=c", "720P=d", "480p=a", "360p=f"), labels(r.links));
        // FMB reports with the flag true, unlike the page parsers below, which pass false.
        assertTrue(r.all);
        assertEquals("-  [ FMB SERVER ]", r.links.get(0).source);

        // an empty label is kept and sorts after the numbered ones, whichever comes first
        assertEquals(List.of("720p=y", "=x"), labels(fmb("{\"data\":[{\"file\":\"x\",\"label\":\"\"},{\"file\":\"y\",\"label\":\"720p\"}]}").links));
        assertEquals(List.of("720p=y", "=x"), labels(fmb("{\"data\":[{\"file\":\"y\",\"label\":\"720p\"},{\"file\":\"x\",\"label\":\"\"}]}").links));

        // compareTo orders by the numbers in the labels
        assertTrue(link("720p").compareTo(link("1080p")) < 0);
        assertTrue(link("1080p").compareTo(link("720p")) > 0);
        // Case does not matter, so 720p and 720P compare equal.
        assertEquals(0, link("720p").compareTo(link("720P")));
    }

    @Test
    public void fmbFailsOnErrorsAndPassesNullForNoData() {
        // A false success flag, a missing data field and a body that is not JSON each cause
        // exactly one onFailure.
        assertEquals(1, fmb("{\"success\":false,\"data\":\"Video not found or has been removed\"}").failures);
        assertEquals(1, fmb("{\"success\":true}").failures);
        assertEquals(1, fmb("<html>").failures);
        // An empty data array is not a failure: onResult runs with null links and the flag true.
        Recorder empty = fmb("{\"success\":true,\"data\":[]}");
        assertEquals(0, empty.failures);
        assertNull(empty.links);
        assertTrue(empty.all);
        Recorder error = new Recorder();
        // A request error passed to onError gives one onFailure.
        new FmbParser(error).onError(new RequestError("HTTP 404", null));
        assertEquals(1, error.failures);
    }

    @Test
    public void pageParsersReportTheFirstLinkOrFail() {
        Recorder mediafire = new Recorder();
        // The link is the href of an anchor whose attributes span several lines, with a size span
        // before it.
        new DirectLinkParser(mediafire).onResponse("<ul><li>File size: <span>5.5MB</span></li></ul>\n<a class=\"input popsok\"\n"
                + "            aria-label=\"Download file\"\n            href=\"https://files.example/mediafire/q8/normal.wav\"\n"
                + "            id=\"downloadButton\">Download (5.5MB)</a>");
        assertEquals(List.of("Normal=https://files.example/mediafire/q8/normal.wav"), labels(mediafire.links));
        assertFalse(mediafire.all);

        Recorder vudeo = new Recorder();
        // Only the first URL in the sources array is reported, labelled Normal.
        new VdeParser(vudeo).onResponse("var player = new Clappr.Player({\n    sources: [\"https://files.example/vudeo/x4/normal.wav\","
                + " \"https://files.example/vudeo/x4/other.wav\"],\n});");
        assertEquals(List.of("Normal=https://files.example/vudeo/x4/normal.wav"), labels(vudeo.links));
        assertEquals("- [ VDE SERVER ]", vudeo.links.get(0).source);
        assertFalse(vudeo.all);

        Recorder missing = new Recorder();
        new DirectLinkParser(missing).onResponse("<html><body><h1>File not found</h1></body></html>");
        new VdeParser(missing).onResponse("<html><body>File Not Found</body></html>");
        new DirectLinkParser(missing).onError(new RequestError("HTTP 404", null));
        new VdeParser(missing).onError(new RequestError("HTTP 404", null));
        // Two pages without a link and two onError calls give four failures, and since onResult
        // never ran, links is still null.
        assertEquals(4, missing.failures);
        assertNull(missing.links);
    }
}
