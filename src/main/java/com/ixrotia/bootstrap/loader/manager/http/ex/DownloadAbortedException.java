package com.ixrotia.bootstrap.loader.manager.http.ex;

import java.io.IOException;

/**
 * Interrompeu o download do arquivo
 */
public class DownloadAbortedException extends IOException {
}
