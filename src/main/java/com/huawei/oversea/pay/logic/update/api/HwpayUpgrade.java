package com.huawei.oversea.pay.logic.update.api;

/**
 * APIs for upgrading the client.
 */
public interface HwpayUpgrade {
    /**
     * Interface definition for a callback to be invoked back when checking the client version
     * to download and install.
     */
    interface ICheckUpdateListener {
        /**
         * Called back when finishing checking the version to download and install.
         * @param status {@link StatusCodes#SUCCESS}
         *               <br/>{@link StatusCodes#FAILURE}
         *               <br/>{@link StatusCodes#NO_NEED_UPDATE}
         * @param result Update info from server
         */
        void onCheckResult(int status, UpdateInfo result);
    }

    /**
     * Interface definition for a callback to be invoked back when downloading and installing
     * the client.
     */
    interface IDownloadListener {
        /**
         * Called back when the apk pkg is downloading and installing.
         * @param status {@link StatusCodes#CHECKING}
         *               <br/>{@link StatusCodes#NO_NEED_UPDATE}
         *               <br/>{@link StatusCodes#NO_UPDATE}
         *               <br/>{@link StatusCodes#DOWNLOADING}
         *               <br/>{@link StatusCodes#HASH_ERROR}
         *               <br/>{@link StatusCodes#INSTALLING}
         *               <br/>{@link StatusCodes#SUCCESS}
         *               <br/>{@link StatusCodes#FAILURE}
         * @param received Bytes received so far while downloading, else 0
         * @param total Package size in bytes while downloading, else 0
         */
        void onDownloading(int status, int received, int total);
    }

    /**
     * Check whether the given version needs to be updated
     * @param version client version code
     * @return Whether the pkg need to be updated
     */
    boolean checkNeedUpdate(int version);

    /**
     * Check whether the pkg is updated
     * @param listener listener
     */
    void checkUpdate(ICheckUpdateListener listener);

    /**
     * download the specified update information
     * @param info Update information, usually obtained from the previous checkupdate methods
     * @param localFile The full path to the file saved locally
     * @param listener listener
     */
    void downloadPackage(UpdateInfo info, String localFile, IDownloadListener listener);

    /**
     * cancel checkUpdate or downloadPackage
     */
    void cancel();
}
