/*
 * Callback pair for the backup-domain request: success delivers the parsed data, and failure
 * delivers a code and a message.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.BackupDomainBean;

public interface BackupDomainCallBack {

    void initBackupDomainSucc(BackupDomainBean data);

    void initBackupDomainError(int code, String msg);
}
