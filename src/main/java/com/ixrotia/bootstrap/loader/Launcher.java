/*
 * Runs the loader's startup sequence on its own thread. It loads and checks the configuration,
 * then asks the server for the current version metadata. It deletes and re-downloads any local
 * library that fails validation, can fetch and unpack a private JRE, and finally starts the
 * application in a child JVM and exits. The progress and error views are layers of one SystemView,
 * and the config and abort dialogs call back through the LauncherListener methods; saving the
 * config calls retry, which runs the same sequence again on a fresh thread over this same object.
 * A file lock on system.lock guards updates and is released when run ends, in exit, and before any
 * configured download delay, while failures in run are routed to fail, which shows the error layer
 * instead of launching.
 */
package com.ixrotia.bootstrap.loader;

import com.ixrotia.bootstrap.loader.app.ApplicationStream;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.gui.AbortView;
import com.ixrotia.bootstrap.loader.gui.ConfigView;
import com.ixrotia.bootstrap.loader.gui.ErrorView;
import com.ixrotia.bootstrap.loader.gui.ProgressView;
import com.ixrotia.bootstrap.loader.gui.SystemView;
import com.ixrotia.bootstrap.loader.manager.LockManager;
import com.ixrotia.bootstrap.loader.manager.LogManager;
import com.ixrotia.bootstrap.loader.manager.ResourcesManager;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.manager.helper.ResourcesManagerHelper;
import com.ixrotia.bootstrap.loader.manager.http.HttpConnectionError;
import com.ixrotia.bootstrap.loader.manager.http.HttpConnectionHelper;
import com.ixrotia.bootstrap.loader.manager.http.files.DownloaderListener;
import com.ixrotia.bootstrap.loader.manager.http.files.DownloaderResources;
import com.ixrotia.bootstrap.loader.model.FileResource;
import com.ixrotia.bootstrap.loader.utils.StreamUtils;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.utils.SystemUtils;
import com.ixrotia.bootstrap.loader.utils.jvm.LaunchUtils;
import com.ixrotia.bootstrap.loader.utils.jvm.RunAnywhere;

import static com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper.msg;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extends Thread so the caller can start it directly, while retry wraps the same instance in a new
 * Thread to repeat the whole sequence, so fields such as showConfig and _delay persist between
 * runs.
 */
public class Launcher extends Thread implements LauncherListener {

    /**
     * Minimum time in milliseconds the window stays up, counted from construction, before launch
     * exits.
     */
    protected static final long MIN_EXIST_TIME     = 5000L;
    protected static final long FALLBACK_CHECK_TIME     = 1000L;
    /**
     * MIN_VERSION and MAX_VERSION are equal, so isInvalidVersion accepts only a Java whose first
     * two components are 1 and 8, such as 1.8.0_202.
     */
    private static final String MIN_VERSION = "1.8";
    private static final String MAX_VERSION = "1.8";
    /**
     * Server version from which the JRE check applies on Windows; like every version here it is
     * compared on its first two components only.
     */
    private static final String SYSTEM_JAVA_VERIFY = "2.39.0";

    /**
     * Cleared by a failed download so run skips launch; set back to true at the start of each run.
     */
    private boolean shouldLaunch = true;
    private File appDir;
    private long startup;
    private LockManager lock;
    private boolean showConfig;
    private SystemView systemView;
    private ProgressView progressView;
    private ErrorView errorView;
    private ConfigView configView;
    private AbortView abortView;
    /**
     * Download delay in minutes, 0 when unset; when positive, updateBlock waits this long and the
     * download listener re-checks the update lock.
     */
    protected int _delay;

    public Launcher(File appDir) {
        this.appDir = appDir;
        startup = System.currentTimeMillis();
        showConfig = SystemUtils.getShowConfig();
        _delay = SystemUtils.getDownloadDelay() != null ? SystemUtils.getDownloadDelay() : 0;
        // Every Launcher on the same appDir uses this same system.lock file.
        lock = new LockManager(new File(appDir, "system.lock"));

        // Only one layer is visible at a time; showLayer later switches between progress and
        // error.
        systemView = new SystemView(this);
        systemView.addLayer(errorView = new ErrorView(this));
        systemView.addLayer(progressView = new ProgressView(this));

        if (SystemUtils.getShowLog()) {
            LogManager.getInstance().initView(systemView);
        }
    }

    @Override
    public void run() {
        try {
            // Reset because retry reuses this object after a failed download may have cleared the
            // flag.
            shouldLaunch = true;
            showIt();

            setStatus(msg.getMessage("message.status.config"));
            ConfigFile.loadConfigProperties(true);
            validateConfig();

            setStatus(msg.getMessage("message.status.permission"));
            // An empty path resolves to appDir itself; the install is refused when that folder is
            // not writable.
            File instdir = getLocalPath("");
            if (!instdir.canWrite()) {
                String path = instdir.getPath();
                // A relative appDir of "." is reported as the user directory so the message names
                // a real path.
                if (path.equals("."))
                    path = SystemUtils.getUserDir();
                throw new IOException(msg.getMessage("error.io.readonly", path));
            }

            if (showConfig) {
                // Cleared before the dialog opens so the run that retry starts after saving goes
                // on to download instead of reopening the config.
                showConfig = false;
                openConfig(true);
                // Returning here still releases the lock in finally; nothing is downloaded until
                // the user saves.
                return;
            }

            setStatus(msg.getMessage("message.status.download"));

            // Fetches the server's version metadata and builds the expected core and shared file
            // lists from it.
            final ResourcesManager rm = initializeResources(getBaseURL(true), appDir);
            final List<FileResource> invalidLibs = new ArrayList<FileResource>();
            for (FileResource fr : rm.getCore()) {
                // Each invalid core file is queued for download and deleted first.
                if (!fr.isValid()) {
                    invalidLibs.add(fr);
                    try {
                        eraseFileResource(fr);
                    }
                    //conta com o FS para substituir o arquivo bloqueado
                    catch(IOException e) {
                        // When deletion fails, the file is moved aside to an underscore-prefixed
                        // name and that copy deleted; if even the rename fails, the original
                        // IOException goes to fail.
                        File dest = new File(fr.getLocalFile().getParentFile(), "_" + fr.getLocalFile().getName());
                        if (!fr.getLocalFile().renameTo(dest))
                            throw e;
                        dest.delete();
                        // After such a file, the whole core set is queued again and the scan
                        // stops, so every core file is downloaded afresh.
                        invalidLibs.clear();
                        invalidLibs.addAll(rm.getCore());
                        break;
                    }
                }
            }

            for(FileResource fr: rm.getShared()){
                // Shared files are checked by size only, and an erase failure here goes straight
                // to fail.
                if(!fr.isValidSize()){
                    invalidLibs.add(fr);
                    eraseFileResource(fr);
                }
            }

            boolean loadedJre = false;
            String javaVersion = SystemUtils.getJavaVersion();
            SystemVersionEntity systemVersion = rm.getSystemVersion();
            // Everything from the first hyphen of the server version is dropped, e.g. 2.40.1-rc
            // becomes 2.40.1, which counts as at least 2.39.0 because 40 > 39; off Windows or for
            // older servers the JRE check is skipped.
            boolean verifyJava = RunAnywhere.isWindows() && compareVersion(systemVersion.getVersion().replaceAll("-.*", ""), SYSTEM_JAVA_VERIFY) >= 0;
            if ((javaVersion != null) && verifyJava) {
                // When the local Java is outside 1.8, a JRE archive joins the download list and
                // loadedJre marks it for unpacking below.
                loadedJre = addJreIfNecessary(invalidLibs, javaVersion);
            }

            // Updates when validateMetadata reports a change or any file was queued; otherwise the
            // files already present are launched.
            if (validateMetadata(rm) || !invalidLibs.isEmpty()) {
                LogManagerHelper.log.info(msg.getMessage("message.status.updated"));
                // updateBlock may first wait out the configured delay; a false result means the
                // update lock could not be taken.
                if (!updateBlock())
                    throw new IOException(msg.getMessage("error.io.readonly", appDir));

                // The window is forced visible only when files will actually be transferred.
                if (!invalidLibs.isEmpty())
                    systemView.setVisible(true);

                Thread.sleep(500);

                download(invalidLibs);
                // Metadata and version are saved only after download returned normally, so a
                // failed transfer leaves the previous version recorded for the next comparison.
                ApplicationStream.save(appDir, rm.getSystemVersion());
                ConfigFile.setProperty(ConfigFileProp.EPUBLICA_VERSION, rm.getVersion());
                ConfigFile.saveConfig();
            }

            File jreDir = null;
            if (loadedJre) {
                // Resolved with the same lookup insertJre used for the download target.
                File findJre = findJre();
                // The archive is extracted beside itself in shared, and the child JVM path is
                // taken as jre/bin under that folder, so the archive is expected to hold a
                // top-level jre directory.
                unzip(findJre);
                String javaExecutable;
                if (RunAnywhere.isWindows())
                    javaExecutable = "jre/bin/javaw.exe";
                else
                    javaExecutable = "jre/bin/java";
                jreDir = new File(findJre.getParentFile(), javaExecutable);
            }

            // A failure reported through the download listener clears shouldLaunch.
            if (shouldLaunch)
                launch(rm, jreDir);

        } catch (Throwable e) {
            // Any Throwable, runtime errors included, ends on the error view instead of ending the
            // thread without a message.
            fail(e);
        } finally {
            // Runs on every path out of run, including the early return for the config dialog and
            // failures.
            lock.releaseLock();
        }
    }

    private void validateConfig() throws Exception {
        // Host and alias may each come from SystemUtils or the saved config; either source is
        // enough, and both blank stops the run before any network access.
        if(StringUtils.isBlank(SystemUtils.getHost()) && StringUtils.isBlank(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_HOST))){
            throw new Exception(msg.getMessage("message.error.host.unknown"));
        }
        if(StringUtils.isBlank(SystemUtils.getAlias()) && StringUtils.isBlank(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_ALIAS))){
            throw new Exception(msg.getMessage("message.error.alias.unknown"));
        }
    }

    private void eraseFileResource(FileResource fr) throws IOException{
        // Turns the boolean result of erase into an IOException so run's rename fallback can catch
        // it.
        if (!fr.erase())
            throw new IOException(msg.getMessage("error.io.delete", fr));

    }

    /**
     * Returns true only when a JRE download was queued, which run uses to decide on unpacking.
     */
    private boolean addJreIfNecessary(List<FileResource> invalidLibs, String javaVersion) {
        boolean loadedJre = isInvalidVersion(javaVersion);
        if (loadedJre)
            insertJre(invalidLibs);
        return loadedJre;
    }

    /**
     * Valida a versão de java instalada na máquina, atualmente o sistema depende da versão 1.8
     * @return true para versões menores ou maiores que a suportada.
     */
    private boolean isInvalidVersion(String javaVersion) {
        // For 11.0.2 the first component 11 > 1 makes it invalid; 1.7.0 is invalid because 7 < 8.
        return (compareVersion(javaVersion, MIN_VERSION) < 0) || (compareVersion(javaVersion, MAX_VERSION) > 0);
    }

    /**
     * Compara numericamente os dois primeiros componentes das versões separados por ponto.
     */
    private int compareVersion(String version, String otherVersion) {
        int compareTo = 0;
        // Only the first two dot-separated components are compared, so 1.8.0_202 equals 1.8; when
        // either side has a single component only that one counts, and an empty string on either
        // side gives 0.
        StringTokenizer token = new StringTokenizer(version, ".");
        StringTokenizer otherToken = new StringTokenizer(otherVersion, ".");
        if(token.hasMoreTokens() && otherToken.hasMoreTokens()) {
            String nextToken = token.nextToken();
            String otherNextToken = otherToken.nextToken();
            // Components are parsed as integers, so 10 ranks above 9 as a number; a non-numeric
            // component throws NumberFormatException.
            compareTo = Integer.valueOf(nextToken).compareTo(Integer.valueOf(otherNextToken));
            if (compareTo == 0) {
                if (token.hasMoreTokens() && otherToken.hasMoreTokens()) {
                    nextToken = token.nextToken();
                    otherNextToken = otherToken.nextToken();
                    compareTo = Integer.valueOf(nextToken).compareTo(Integer.valueOf(otherNextToken));
                }
            }
        }
        return compareTo;
    }

    private void insertJre(List<FileResource> invalidLibs) {
        // The archive path comes from findJre, and its shared folder also holds the jre-version
        // file.
        File jre = findJre();
        File sharedFolder = jre.getParentFile();
        // Stays "none" when jre-version is missing or unreadable; only the file's first line is
        // used.
        String version = "none";
        File jreVersionFile = new File(sharedFolder, "jre-version");

        BufferedReader bufferedReader = null;
        if (jreVersionFile.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(jreVersionFile));
                version = bufferedReader.readLine();
            } catch (IOException e) {
                LogManagerHelper.log.error("Problemas ao ler a versão do java", e);
            }finally {
                try {
                    if (bufferedReader != null)
                        bufferedReader.close();
                } catch (IOException e) {
                    LogManagerHelper.log.error("Problemas ao ler a versão do java", e);
                }
            }
        }

        String osArch = SystemUtils.getOSArch();
        // The request URL is the client base URL, a fixed path segment, the version read above and
        // the OS architecture; the other constructor arguments are null.
        invalidLibs.add(new FileResource(String.format("%sdonwnloadJre/%s/%s", getBaseURL(true), version, osArch), null, jre, null, null));
    }

    private File findJre() {
        // Picks the first entry of appDir/shared, in listFiles order, whose name starts with jre
        // and ends with .zip, and falls back to shared/jre.zip when none matches or the folder is
        // missing.
        File file = new File(appDir, "shared");
        File jre = new File(file, "jre.zip");
        if (file.exists()) {
            for (File lib : file.listFiles()) {
                if (lib.getName().startsWith("jre") && lib.getName().endsWith(".zip")) {
                    return lib;
                }
            }
        }
        return jre;
    }

    private void unzip(File zipFile) throws IOException {
        // Entries are extracted into the folder that holds the archive.
        File directory = zipFile.getParentFile();
        if (!directory.exists())
            directory.mkdirs();
        byte[] buffer = new byte[2048];
        ZipInputStream zipInput = null;
        FileInputStream fInput = null;
        try {
            fInput = new FileInputStream(zipFile);
            zipInput = new ZipInputStream(fInput);
            // Canonical paths resolve .. segments, so each entry is checked against the real
            // destination folder.
            String basePath = directory.getCanonicalPath();
            for (ZipEntry entry = zipInput.getNextEntry(); entry != null; entry = zipInput.getNextEntry()) {
                String entryName = entry.getName();
                File file = new File(directory.getAbsolutePath() + File.separator + entryName);
                String filePath = file.getCanonicalPath();
                // Rejects any entry, such as ../x, whose resolved path is neither the destination
                // itself nor inside it, before anything is written.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
                    throw new IOException("Entrada fora do diretório de destino: " + entryName);
                LogManagerHelper.log.info("Unzip file " + entryName + " to " + file.getAbsolutePath());
                // Directory entries are created on demand; a mkdirs failure is only logged.
                if (entry.isDirectory()) {
                    File newDir = new File(file.getAbsolutePath());
                    if (!newDir.exists()) {
                        boolean success = newDir.mkdirs();
                        if (!success) {
                            LogManagerHelper.log.error("Problem creating Folder");
                        }
                    }
                } else {
                    // File entries are copied in 2048-byte chunks, and the output is closed even
                    // when a read fails.
                    FileOutputStream fOutput = new FileOutputStream(file);
                    try {
                        int count = 0;
                        while ((count = zipInput.read(buffer)) > 0) {
                            // write 'count' bytes to the file output stream
                            fOutput.write(buffer, 0, count);
                        }
                    } finally {
                        fOutput.close();
                    }
                }
                // close the current ZipEntry
                zipInput.closeEntry();
            }
            // close the last ZipEntry
            zipInput.closeEntry();
        } catch (IOException e) {
            // Logged and rethrown so run's catch shows the error.
            LogManagerHelper.log.error("Problema ao extrair o arquivo", e);
            throw e;
        }finally {
            try {
                // Closes the zip stream and then the file stream; fInput is non-null whenever
                // zipInput is.
                if (zipInput != null) {
                    zipInput.close();
                    fInput.close();
                }
            } catch (IOException e) {
                LogManagerHelper.log.error("Problema ao extrair o arquivo", e);
            }
        }
    }

    @Override
    public void exit() {
        // The lock is released here because System.exit ends the JVM without passing through run's
        // finally.
        lock.releaseLock();
        systemView.dispose();
        System.exit(0);
    }

    @Override
    public void openConfig(boolean relaunch) {
        // Dialogs are created on first use and reused afterwards.
        if (configView == null)
            configView = new ConfigView(systemView, this);

        configView.setAlias(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_ALIAS));
        configView.setUrl(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_HOST));
        configView.setProxyHost(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_PROXY_HOST));
        configView.setProxyPort(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_PROXY_PORT));
        configView.setProxyUser(ConfigFile.getProperty(ConfigFileProp.EPUBLICA_PROXY_USER));
        // The proxy password is read through the encrypted accessor, matching setPropertyCrypt in
        // saveConfig.
        configView.setProxyPass(ConfigFile.getPropertyCrypt(ConfigFileProp.EPUBLICA_PROXY_PASS));
        // run opens the dialog with relaunch true.
        configView.setRelaunch(relaunch);
        configView.setLocationRelativeTo(null);
        configView.setVisible(true);
    }

    @Override
    public void closeConfirm() {
        if (abortView == null)
            abortView = new AbortView(systemView, this);
        abortView.setLocationRelativeTo(null);
        abortView.setVisible(true);
    }

    /**
     * Stores every field, the proxy password encrypted, writes the file and starts a new run; a
     * write failure shows the error view instead of retrying.
     */
    @Override
    public void saveConfig(String alias, String url, String proxyHost, String proxyPort, String proxyUser, String proxyPass) {
        ConfigFile.setProperty(ConfigFileProp.EPUBLICA_ALIAS, alias);
        ConfigFile.setProperty(ConfigFileProp.EPUBLICA_HOST, url);
        ConfigFile.setProperty(ConfigFileProp.EPUBLICA_PROXY_HOST, proxyHost);
        ConfigFile.setProperty(ConfigFileProp.EPUBLICA_PROXY_PORT, proxyPort);
        ConfigFile.setProperty(ConfigFileProp.EPUBLICA_PROXY_USER, proxyUser);
        ConfigFile.setPropertyCrypt(ConfigFileProp.EPUBLICA_PROXY_PASS, proxyPass);
        try {
            ConfigFile.saveConfig();
            retry();
        } catch (final IOException e) {
            fail(e);
        }
    }

    @Override
    public Dimension getMaxBodySize() {
        return systemView.getMaxSize();
    }

    protected void fail(final Throwable e) {
        // Queued on the Swing event thread because run and the download listener call this from
        // worker threads.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // HttpConnectionError gets the plain base URL for its message; with no
                // translation, the exception's own localized message is shown.
                String error = HttpConnectionError.translate(e, getBaseURL(false));
                if (error == null)
                    error = e.getLocalizedMessage();
                errorView.setMessage(error);
                LogManagerHelper.log.error(error, e);
                systemView.showLayer(errorView);
                systemView.setVisible(true);
            }
        });
    }

    protected void showIt() {
        // Shows the progress layer on the event thread at the start of each run.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                progressView.init();
                systemView.showLayer(progressView);
                LogManagerHelper.log.showView();
            }
        });
    }

    protected void retry() {
        // Runs this object's run on a new thread, so the whole sequence repeats with the saved
        // config.
        new Thread(this).start();
    }

    protected File getLocalPath(String filePath) {
        return new File(appDir, filePath);
    }

    protected void setStatus(String msg) {
        progressView.setEvent(msg);
    }

    protected String getBaseURL(boolean client) {
        // An explicit host from SystemUtils wins over the saved config.
        String url = SystemUtils.getHost();

        if (StringUtils.isBlank(url))
            url = ConfigFile.getProperty(ConfigFileProp.EPUBLICA_HOST);

        url = HttpConnectionHelper.getPrimaryURL(url);

        // The plain URL serves error messages, and the client form serves downloads.
        if (!client)
            return url;

        if (StringUtils.isNotBlank(url)) {
            int size = url.length() - 1;
            if (url.lastIndexOf("/") == size)
                url = url.substring(0, size);

            if (!url.endsWith("-client"))
                url = url + "-client/";
            else {
                if (url.lastIndexOf("/") != size)
                    url = url + "/";
            }
        }

        // A blank host is returned unchanged.
        return url;
    }

    private ResourcesManager initializeResources(String baseURL, File baseDir) throws IOException, MalformedURLException {
        // One request to the server's check endpoint yields the version entity the new manager is
        // initialized from.
        SystemVersionEntity sv = HttpConnectionHelper.downloadFile(baseURL, "check?nv=true&nvSize=true");

        /*
         * Reinicializa a lista da prioridade de download para pegar a versão
         * mais recente.
         */
        ResourcesManager resourcesManager = new ResourcesManager(baseURL, baseDir);
        resourcesManager.initialize(sv);
        return resourcesManager;
    }

    protected boolean updateBlock() throws Exception, InterruptedException, IOException {
        // Touching the config file's modification time marks this instance as active; a failure to
        // do so is only logged.
        File config = ConfigFile.getConfigFileReference();

        if (!config.setLastModified(System.currentTimeMillis()))
            LogManagerHelper.log.warning(msg.getMessage("error.io.running.unable"));

        // With a delay the lock is dropped while waiting, e.g. _delay 2 sleeps 2*60*1000 = 120000
        // ms; a newer modification time afterwards means the file was touched meanwhile, and this
        // run throws instead of updating.
        if (_delay > 0) {
            lock.releaseLock();
            long lastConfigModtime = config.lastModified();
            LogManagerHelper.log.info(msg.getMessage("message.thread.waiting", _delay));
            Thread.sleep(_delay * 60 * 1000);
            if (lastConfigModtime < config.lastModified())
                throw new IOException(msg.getMessage("error.io.running"));
        }

        // The final answer comes from the lock manager after any wait.
        return lock.canUpdate();
    }

    protected boolean validateMetadata(final ResourcesManager resourcesManager) throws IOException {
        boolean atualiza = false;
        ResourcesManager localVersion = null;
        // The version saved after the last successful update; blank on a first install.
        String strVersion = ConfigFile.getProperty(ConfigFileProp.EPUBLICA_VERSION);

        // With no saved version, localVersion stays null and is passed as such to isSameVersion.
        if (StringUtils.isNotBlank(strVersion)) {
            localVersion = new ResourcesManager(resourcesManager.getBaseURL(), resourcesManager.getBaseDir());
            localVersion.initialize(ApplicationStream.load(resourcesManager.getBaseDir(), strVersion));
        }

        if (ResourcesManagerHelper.isSameVersion(localVersion, resourcesManager))
        {
            // Same version number: the locally recorded metadata for it is compared with the
            // server's.
            if (ResourcesManagerHelper.isUpdatedVersion(localVersion, resourcesManager))
                atualiza = true;
        }
        else {
            // Different version number: metadata stored locally under the server's version is
            // loaded and compared instead.
            localVersion = new ResourcesManager(resourcesManager.getBaseURL(), resourcesManager.getBaseDir());
            localVersion.initialize(ApplicationStream.load(resourcesManager.getBaseDir(), resourcesManager.getVersion()));
            if (ResourcesManagerHelper.isUpdatedVersion(localVersion, resourcesManager))
                atualiza = true;
        }

        return atualiza;
    }

    protected void download(List<FileResource> resources) throws IOException, InterruptedException {
        // Connects DownloaderResources to the progress view and the update lock; returning false
        // from the progress callback stops the transfer.
        DownloaderListener listener = new DownloaderListener() {
            public void resolvingDownloads() {
                setStatus("Iniciando processo de atualização das dependências...");
            }

            public void downloadProgress(FileResource fr) {
                if(LogManagerHelper.log.showView())
                    progressView.setEventDesc(String.format("Transferindo: %s", fr.getLocalFile().getName()));
            }

            // _lastCheck limits the lock check to the first call and then each advance of 10
            // percent or more, e.g. checks at 3, 14 and 27.
            public boolean downloadProgress(int percent, long remaining, long downloaded, long totalSize) {
                // Bloqueio interno para as subclasses, impede que a checagem
                // seja efetuada muitas vezes.
                if (_lastCheck == -1 || percent >= _lastCheck + 10) {
                    /*
                     * Com atraso configurado, verifica a permissão e tenta
                     * obter o bloqueio para atualizações.
                     */
                    if (_delay > 0) {
                        // With a delay, the update lock is taken and at once released at each
                        // check; missing permission or failure to lock stops the download.
                        boolean locked = false;
                        if (lock.hasPermission()) {
                            try {
                                locked = lock.lockForUpdates();
                            } catch (Exception e) {
                                //Nenhuma ação a ser tomada
                            } finally {
                                lock.releaseLock();
                            }
                        }
                        if (!locked)
                            return false;
                    }
                    _lastCheck = percent;
                }

                // An interrupt of the downloading thread also stops the transfer.
                if (Thread.currentThread().isInterrupted())
                    return false;

                // A zero percentage leaves the bar where it is.
                if (percent > 0) {
                    progressView.setValue(percent);
                    progressView.setValueSize(downloaded, totalSize);
                }
                return true;
            }

            public void downloadFailed(FileResource fr, Exception e) {
                setStatus("Transferência falhou...");
                // The failed file is erased so the next run fetches it again, the error view is
                // shown, and launch is suppressed.
                if (fr != null)
                    fr.erase();

                fail(e);
                shouldLaunch = false;
            }

            protected int _lastCheck = -1;
        };

        DownloaderResources dl = new DownloaderResources(resources, listener);
        // Thread.interrupted clears the flag while telling an interrupt apart from a lock or
        // transfer failure.
        if (!dl.download()) {
            if (Thread.interrupted())
                throw new InterruptedException(msg.getMessage("message.thread.interrupted"));
            throw new IOException(msg.getMessage("error.io.running"));
        }
    }

    protected void launch(ResourcesManager rm, File jreDir) throws IOException, InterruptedException {
        setStatus(msg.getMessage("message.status.started"));

        // optimum is false for the JVM path lookup, and jreDir overrides that lookup when a JRE
        // was unpacked.
        Process proc = createProcess(rm, false, jreDir);
        // The child's stdout and stdin are closed at once, and only stderr is read and logged.
        StreamUtils.close(proc.getInputStream());
        StreamUtils.close(proc.getOutputStream());

        final InputStream stderr = proc.getErrorStream();

        // Normally anything on stderr is logged, just in case the process
        // dies silently
        if (LaunchUtils.mustMonitorChildren()) {
            // When children must be monitored, this thread reads stderr to its end and then waits
            // for the exit code, so the loader stays up until the application ends.
            LogManagerHelper.log.error(StreamUtils.toString(stderr));
            LogManagerHelper.log.info("Process exited: " + proc.waitFor());
        } else {
            // Otherwise a background thread drains stderr while the loader goes on to exit.
            Thread t = new Thread() {
                public void run() {
                    try {
                        LogManagerHelper.log.error(StreamUtils.toString(stderr));
                    } catch (IOException e) {
                        LogManagerHelper.log.error("erro na leitura do log.", e);
                    }
                }
            };
            t.start();
        }

        // this ensures we always display the view for a while
        long uptime = System.currentTimeMillis() - startup;
        // E.g. launching 3200 ms after construction sleeps another 1800 ms; after 5000 ms there is
        // no wait.
        if (systemView != null && uptime < MIN_EXIST_TIME) {
            try {
                Thread.sleep(MIN_EXIST_TIME - uptime);
            } catch (Exception e) {
                // no need here
            }
        }

        setStatus(msg.getMessage("message.status.cleanup"));

        // Cleanup runs only after the child has started, with the version just launched.
        new DependencyVersionCleanup(appDir, rm.getVersion()).cleanup();

        setStatus(msg.getMessage("message.status.complete"));
        // exit releases the lock and ends this JVM with status 0.
        exit();
    }

    public Process createProcess(ResourcesManager rm, boolean optimum, File jreDir) throws IOException {
        // The command line is ordered: JVM executable, JVM options, classpath and main class, then
        // key=value application arguments.
        ArrayList<String> args = new ArrayList<String>();

        if (jreDir != null)
            args.add(jreDir.getAbsolutePath());
        else
            args.add(LaunchUtils.getJVMPath(appDir, optimum));

        // Proxy flags are passed only when a proxy host is set, with the port taken as given.
        if (StringUtils.isNotBlank(SystemUtils.getProxyHost()))
        {
            args.add("-Dhttp.proxyHost=" + SystemUtils.getProxyHost());
            args.add("-Dhttp.proxyPort=" + SystemUtils.getProxyPort());
        }

        // Opções do Java 8 só vão a uma JVM antiga (esta ou o JRE transferido): no Java 9 ou mais novo
        // umas foram removidas, e o log do GC escreve ao iniciar na saída que o loader já fechou
        boolean java8Options = jreDir != null || LaunchUtils.getMajorJavaVersion() < 9.0f;

        // A configured option string, split on single spaces, replaces all the default memory and
        // GC flags.
        String[] xParams = null;
        String fileParams = ConfigFile.getProperty(ConfigFileProp.EPUBLICA_XPARAMS);
        if (fileParams != null)
            xParams = fileParams.split(" ");

        if (xParams != null && xParams.length > 0)
            for (String xp : xParams)
                args.add(xp);
        else {
            float majorJavaVersion = LaunchUtils.getMajorJavaVersion();
            // Defaults follow the version LaunchUtils reports: from 1.7 up, the PermGen and two
            // tuning flags are added only with java8Options, while below 1.7 PermGen sizes are
            // always given.
            if (majorJavaVersion >= 1.7f) {
                args.add("-Xmn128m");
                args.add("-Xms256m");
                args.add("-Xmx768m");
                if (java8Options) {
                    args.add("-XX:PermSize=128m");
                    args.add("-XX:MaxPermSize=384m");
                }
                args.add("-XX:CompileThreshold=1000");
                if (java8Options) {
                    args.add("-XX:+CMSIncrementalPacing");
                    args.add("-XX:+UseFastAccessorMethods");
                }
            } else {
                args.add("-Xmn128m");
                args.add("-Xms256m");
                args.add("-Xmx768m");
                args.add("-XX:PermSize=128m");
                args.add("-XX:MaxPermSize=384m");
            }

            // The CMS collector flag is added for versions below 11.
            if(majorJavaVersion < 11.0f)
                args.add("-XX:+UseConcMarkSweepGC");
        }

        // GC logging flags are added only for an old JVM with debug logging on.
        if (java8Options && LogManagerHelper.log.isDebugEnabled()) {
            args.add("-XX:+PrintGCDetails");
            args.add("-XX:+PrintGCTimeStamps");
            args.add("-XX:-TraceClassUnloading");
        }

        // Extra JVM and environment arguments from SystemUtils are appended verbatim, the first
        // before the main class and the second after it.
        for (String jvmParams : SystemUtils.getArgsJVM())
            args.add(jvmParams);

        args.add("-Dfile.encoding=UTF-8");
        args.add("-cp");
        args.add(rm.createClasspath());
        args.add("com.ixrotia.bootstrap.Launcher");
        // The child receives the last-updated time in milliseconds, the version and the user
        // directory, and url and alias only when set through SystemUtils, not from the saved
        // config.
        args.add(String.format("epublica.last=%s", rm.getLastUpdated().getTime()));
        args.add(String.format("epublica.version=%s", rm.getVersion()));
        args.add(String.format("epublica.dir=%s", SystemUtils.getUserDir()));

        String url = SystemUtils.getHost();
        if (StringUtils.isNotBlank(url))
            args.add(String.format("epublica.url=%s", url));

        String alias = SystemUtils.getAlias();
        if (StringUtils.isNotBlank(alias))
            args.add(String.format("epublica.alias=%s", alias));

        for (String envParams : SystemUtils.getArgsEnv())
            args.add(envParams);

        String[] sargs = args.toArray(new String[args.size()]);
        LogManagerHelper.log.info(msg.getMessage("message.process.run", StringUtils.join(sargs, "\n  ")));
        // A null environment makes the child inherit this process's environment, and appDir
        // becomes its working directory.
        return Runtime.getRuntime().exec(sargs, null, appDir);
    }

}
