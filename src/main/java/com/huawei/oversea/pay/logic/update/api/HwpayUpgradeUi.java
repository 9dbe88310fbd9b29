package com.huawei.oversea.pay.logic.update.api;

/**
 * APIs to operate UI objects: {@link ICustomDialog}.
 */
public interface HwpayUpgradeUi {

    /**
     * The callback interface for UI operations are called When check status is and
     * update statuses are changed.
     */
    interface IUpgradeListener {
        /**
         * update statuses are changed.
         * @param status need to be careful with certain status
         *               The predefined status:
         *               <br/>{@link StatusCodes#CHECKING}
         *               <br/>{@link StatusCodes#NO_NEED_UPDATE}
         *               <br/>{@link StatusCodes#NO_UPDATE}
         *               <br/>{@link StatusCodes#DOWNLOADING}
         *               <br/>{@link StatusCodes#HASH_ERROR}
         *               <br/>{@link StatusCodes#INSTALLING}
         *               <br/>{@link StatusCodes#SUCCESS}
         *               <br/>{@link StatusCodes#FAILURE}
         *               <br/>{@link StatusCodes#CANCELED}
         *               <br/>{@link StatusCodes#NO_SPACE}
         *               attention:If there are other status self-defined by the caller,
         *               these status must have different values from the predefined values.
         * @param detailCode <br/>If the status is DOWNLOADING, This value represents
         *                   the download percentage.
         *                   <br/>It is a detail status code when status is INSTALLING.
         *                   <br/>It is -1 if status is FAILURE.
         *                   <br/>For other cases, the value is 0
         * @param errCode <br/>When status is FAILURE, the value is a error code.
         */
        void onUpgrading(int status, int detailCode, int errCode);
    }

    /**
     * The upgrade UI operation APIs: update information dialog.
     */
    interface ICustomDialog {
        /**
         * The callback interface definition for UI operation when the dialog is canceled.
         */
        interface IOnCancelListener {
            /**
             * Called when the dialog is canceled.
             * @param dialog The ICustomDialog instance
             */
            void onCancel(ICustomDialog dialog);
        }

        /**
         * The callback interface definition for UI operation when the dialog will do some work.
         */
        interface IOnDoWorkListener {
            /**
             * Called when the dialog will do some work.
             * @param dialog The ICustomDialog instance
             */
            void onDoWork(ICustomDialog dialog);
        }

        /**
         * Sets title of dialog.
         * @param title The text to show as the title
         */
        void setTitle(CharSequence title);

        /**
         * Sets the body text for the dialog.
         * @param msg The body text to show in the dialog
         */
        void setMessage(CharSequence msg);

        /**
         * Sets the callback interface definition.
         * @param listener The {@link IOnCancelListener} to use
         */
        ICustomDialog setOnCancelListener(IOnCancelListener listener);

        /**
         * Sets the callback interface definition.
         * @param listener The {@link IOnDoWorkListener} to use
         */
        ICustomDialog setOnDoWorkListener(IOnDoWorkListener listener);

        /**
         * Show dialog
         */
        void show();

        /**
         * Dismiss dialog
         */
        void dismiss();

        /**
         * Cancel dialog
         */
        void cancel();
    }

    /**
     * The upgrade UI operation APIs: progress dialog for update information.
     */
    interface IUpgradeDialog extends ICustomDialog {
        /**
         * Sets the download progress.
         * @param progress [0,100], a percent value
         * @param max Max progress value
         */
        void setDownloading(int progress, int max);
    }

    /**
     * Check for client updates through ui
     * @param version version code to compare with the installed client's
     * @param showCheckDialog true == show check progress and failure dialogs, false == silent check
     * @param listener The {@link IUpgradeListener} to use
     */

    void checkUpdateWidthUi(int version, boolean showCheckDialog, IUpgradeListener listener);

    /**
     * Check for client updates through ui
     * @param listener The {@link IUpgradeListener} to use
     */
    void checkUpdateWidthUi(IUpgradeListener listener);

    /**
     * Get an ICustomDialog instance is updated by the default android alert dialog
     * @return To show alert dialogs(ICustomDialog)
     */
    ICustomDialog newUpdatePrompt();

    /**
     * Get an ICustomDialog instance is checked update progress
     * for the default android progress dialog
     * @return Shows the check to update the progress of the dialog(ICustomDialog)
     */
    ICustomDialog newCheckProgress();

    /**
     * Get an ICustomDialog instance that alerts a check failure
     * @return the failure alert dialog
     */
    ICustomDialog newFailureAlert();

    /**
     * Get an ICustomDialog instance that prompts to retry
     * @return the retry prompt dialog
     */
    ICustomDialog newRetryPrompt();

    /**
     * Instance a {@link IUpgradeDialog} to show download
     * progress wrapper ProgressDialog(the dialog need to be customized)
     * @return To show the dialog progress is downloading
     */
    IUpgradeDialog newUpgradeDialog();
}
