package app.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdapterTest {

    @Test
    public void fileSizesUse1024BasedUnitsAndZeroForUnknown() {
        assertEquals("0", DownloadAdapter.formatFileSize(null, -1));
        assertEquals("0", DownloadAdapter.formatFileSize(null, 0));
        assertEquals("1,023 B", DownloadAdapter.formatFileSize(null, 1023));
        assertEquals("1 kB", DownloadAdapter.formatFileSize(null, 1024));
        assertEquals("1.5 kB", DownloadAdapter.formatFileSize(null, 1536));
        assertEquals("4.8 MB", DownloadAdapter.formatFileSize(null, 5000000));
        assertEquals("1 GB", DownloadAdapter.formatFileSize(null, 1073741824L));
    }
}
