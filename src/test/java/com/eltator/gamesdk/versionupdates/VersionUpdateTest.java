/*
 * Tests the update check. offer sets the server's version answer and calls checkUpdateVersion. In
 * these tests updateType "1" downloads silently, "2" offers an optional update and "3" forces one,
 * while downloadType "1" sends the player to the browser and "2" uses TwDownLoadService.
 * Robolectric only records started services, so runStartedService builds and runs the service
 * itself. The service enqueues exactly one DownloadManager request, which completeDownload fulfils
 * by copying the URL to the request's destination and broadcasting completion. The SDK then starts
 * an install intent. The two shadows and the @Before make storage paths and the download provider
 * look as they do on a device.
 */
package com.eltator.gamesdk.versionupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.eltator.gamesdk.SdkTestBase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.versionupdates.service.TwDownLoadService;
import com.eltator.logreport.IReport;
import com.eltator.logreport.LogReportUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** J12: TwAPI.checkUpdateVersion -> do=update -> dialogs -> TwDownLoadService -> DownloadManager -> install. */
@Config(shadows = {VersionUpdateTest.DeviceEnvironment.class, VersionUpdateTest.DeviceRequest.class})
public class VersionUpdateTest extends SdkTestBase {

    /** As on a device: <external storage>/<type> (Robolectric resolves the code's "/TwDownload/" to the host's root). */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // A type such as "/TwDownload/" resolves under external storage, so the destination is
            // <external storage>/TwDownload/game_2.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** As on a device for this app's targetSdkVersion 28 (Robolectric's shadow applies the SDK 29+ rule). */
    @Implements(DownloadManager.Request.class)
    public static class DeviceRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The directory is created at this point so that completeDownload can write the file
            // into it.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // The real request is returned so chained builder calls keep working, as with the real
            // API.
            return request;
        }
    }

    @Before
    public void deviceHasTheDownloadProvider() {
        // applicationInfo is filled in so the package manager can hold an enabled state for this
        // package, which withoutTheDownloadProviderTheBrowserDownloads switches off.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.downloads";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String offer(int versionCode, String updateType, String downloadType) {
        // The last argument, 30, is the value that
        // noUpdateShowsNothingAndReportsTheSessionInterval sees reported as SDK_SESSION 30000.
        server.setVersion(versionCode, updateType, downloadType, null, 30);
        TwAPI.getInstance().checkUpdateVersion(activity);
        // This is the URL the server serves for the offered version, for example
        // /download/game_2.apk for version 2.
        return server.url() + "/download/game_" + versionCode + ".apk";
    }

    private DialogFragment gone(String tag) {
        // The wait ends once the fragment is removed, has no dialog, or its dialog is no longer
        // showing. The fragment returned may therefore be null.
        await(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f == null || f.getDialog() == null || !f.getDialog().isShowing();
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the service the SDK started (Robolectric only records startService). */
    private Intent runStartedService() {
        await(() -> shadowOf(activity).peekNextStartedService() != null);
        Intent intent = shadowOf(activity).getNextStartedService();
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(TwDownLoadService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private ShadowDownloadManager.ShadowRequest onlyRequest() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one enqueued request is expected, so a second download in a test fails here.
        assertEquals(1, dm.getRequestCount());
        return shadowOf(dm.getRequest(0)); // the shadow numbers from 0
    }

    /** The download manager fetches the file from downloadPath and reports it done. */
    private void completeDownload(ShadowDownloadManager.ShadowRequest request) throws Exception {
        // The file is fetched from the request's URI on the test server, replacing any file
        // already at the destination.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast, so a status query made when the broadcast is
        // handled sees the download as finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // settle runs the completion handling, which includes any install start.
        settle();
    }

    @Test
    public void optionalUpdateShowsTheTipAndConfirmRequestsTheDownload() {
        initSdk();
        String apk = offer(2, "2", "2");
        DialogFragment dialog = shown("versionUpdateDialog");
        assertEquals("发现新版本 1.2，请更新后进入游戏", text(dialog.getView(), "eltator_tv_version_upgrade"));
        view(dialog.getView(), "eltator_iv_close_dia").performClick();
        gone("versionUpdateDialog");
        // Closing the optional dialog starts no download service.
        assertNull(shadowOf(activity).peekNextStartedService());

        // A second check after closing offers the update again, and this time it is confirmed.
        TwAPI.getInstance().checkUpdateVersion(activity);
        view(shown("versionUpdateDialog").getView(), "eltator_tv_confirm").performClick();
        shown("downLoadDialog");
        Intent service = runStartedService();
        assertEquals(TwDownLoadService.class.getName(), service.getComponent().getClassName());
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        assertEquals(apk, request.getUri().toString());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TwDownload/game_2"),
                new File(request.getDestination().getPath()));
    }

    @Test
    public void noUpdateShowsNothingAndReportsTheSessionInterval() throws Exception {
        initSdk();
        List<String> reports = new ArrayList<>();
        Field reporter = LogReportUtils.class.getDeclaredField("reporter");
        reporter.setAccessible(true);
        Object kept = reporter.get(LogReportUtils.getDefault()); // null: no BusReporter in this build
        // A dynamic proxy implementing IReport records each onReport call as "first=second"
        // argument. Every other method returns null.
        reporter.set(LogReportUtils.getDefault(), Proxy.newProxyInstance(IReport.class.getClassLoader(),
                new Class<?>[]{IReport.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReport")) {
                        reports.add(args[0] + "=" + args[1]);
                    }
                    return null;
                }));
        offer(0, "2", "2");
        // After the first report arrives, settle lets any later report land, so the exact list
        // check also catches extra reports.
        await(() -> !reports.isEmpty());
        settle();
        assertEquals("[SDK_SESSION={\"SDK_SESSION\":30000}]", reports.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("versionUpdateDialog"));
        assertNull(shadowOf(activity).peekNextStartedService());
        // The reporter that was kept is put back, so later tests see the original field value.
        reporter.set(LogReportUtils.getDefault(), kept);
    }

    @Test
    public void forcedUpdateHasNoCloseAndStaysAfterTheBrowserOpens() {
        initSdk();
        // Update type "3" makes the update forced, and download type "1" sends the download to the
        // browser.
        offer(2, "3", "1");
        DialogFragment dialog = shown("versionUpdateDialog");
        assertEquals(View.GONE, view(dialog.getView(), "eltator_iv_close_dia").getVisibility());
        view(dialog.getView(), "eltator_tv_confirm").performClick();
        settle();
        // A forced dialog stays up after the browser opens, so the player cannot continue without
        // updating.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void browserDownloadOpensTheBrowserAndTheTips() {
        initSdk();
        String apk = offer(2, "2", "1");
        view(shown("versionUpdateDialog").getView(), "eltator_tv_confirm").performClick();
        DialogFragment tips = shown("tipsDialog");
        // Download type "1" starts a VIEW intent on the APK URL instead of a service.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());
        gone("versionUpdateDialog");
        view(tips.getView(), "eltator_tv_confirm").performClick();
        gone("tipsDialog");
        assertNull(shadowOf(activity).peekNextStartedService());
    }

    @Test
    public void silentUpdateDownloadsWithoutDialogAndOffersTheKeptApkNextTime() throws Exception {
        initSdk();
        offer(2, "1", "2");
        Intent service = runStartedService();
        // The silent download is marked "1" under this package's DownloadManagerUtils key, and no
        // dialog is shown.
        assertEquals("1", service.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE));
        assertNull(activity.getFragmentManager().findFragmentByTag("versionUpdateDialog"));
        completeDownload(onlyRequest());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TwDownload/game_2.apk").exists());
        // After a silent download the APK is kept on disk, and no install is started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity()); // kept, not installed

        TwAPI.getInstance().checkUpdateVersion(activity);
        DialogFragment dialog = shown("versionUpdateDialog");
        // With the APK already kept, the next check shows the dialog with its close button
        // visible.
        assertEquals(View.VISIBLE, view(dialog.getView(), "eltator_iv_close_dia").getVisibility());
    }

    @Test
    public void progressDialogShowsWhatTheObserverReports() {
        initSdk();
        offer(2, "2", "2");
        view(shown("versionUpdateDialog").getView(), "eltator_tv_confirm").performClick();
        View progress = shown("downLoadDialog").getView();
        runStartedService();
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        // A total of 4 MiB with 1 MiB done gives 25%, shown as "1.0M/4M".
        request.setTotalSize(4L * 1024 * 1024);
        request.setBytesSoFar(1024L * 1024);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // A change notified on this URI is what the SDK's observer reacts to, so the dialog
        // re-reads the request's progress.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        settle();
        assertEquals("25%", text(progress, "eltator_tv_percent"));
        assertEquals("1.0M/4M", text(progress, "eltator_zise"));
        // The install button stays hidden while the download is still running.
        assertEquals(View.GONE, view(progress, "eltator_tv_confirm").getVisibility());
    }

    @Test
    public void completedDownloadInstallsThroughTheFileProvider() throws Exception {
        initSdk();
        offer(2, "2", "2");
        view(shown("versionUpdateDialog").getView(), "eltator_tv_confirm").performClick();
        View progress = shown("downLoadDialog").getView();
        runStartedService();
        completeDownload(onlyRequest());

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI goes through the file provider's authority under the download path, for
        // example download/game_2.apk.
        assertEquals(Uri.parse("content://com.eltator.gamesdk.eltator.fileProvider/download/game_2.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(View.VISIBLE, view(progress, "eltator_tv_confirm").getVisibility());
        // The install button becomes visible once the download completes, and clicking it starts
        // the same install data again.
        view(progress, "eltator_tv_confirm").performClick(); // the progress dialog's install button asks again
        assertEquals(install.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void theShellsDownloadInstallsFromTheApplicationContext() throws Exception {
        initSdk();
        List<Boolean> finished = new ArrayList<>();
        // The fully qualified name is used because this package has its own DownloadManagerUtils.
        // This one is the helper under gamesdk.utils.
        new com.eltator.gamesdk.utils.DownloadManagerUtils(activity.getApplication())
                .startDown(server.url() + "/download/game_3.apk", "2", () -> finished.add(true));
        completeDownload(onlyRequest());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Uri.parse("content://com.eltator.gamesdk.eltator.fileProvider/download/game_3.apk"), install.getData());
        // The completion callback runs exactly once.
        assertEquals(1, finished.size());
    }

    @Test
    public void withoutTheDownloadProviderTheBrowserDownloads() {
        initSdk();
        // With the download provider disabled, both the service and the helper below open the
        // browser instead of enqueuing a request.
        activity.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        String apk = offer(2, "2", "2");
        view(shown("versionUpdateDialog").getView(), "eltator_tv_confirm").performClick();
        runStartedService();
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());
        // the H5 shell's download helper, from the application context
        new com.eltator.gamesdk.utils.DownloadManagerUtils(activity.getApplication()).startDown(apk, "2", () -> { });
        browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(apk, browser.getDataString());
    }
}
