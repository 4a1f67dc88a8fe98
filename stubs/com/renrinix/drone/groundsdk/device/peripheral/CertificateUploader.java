/* Stand-in for the drone SDK: uploads a certificate file; the upload succeeds at once when the file exists. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

import java.io.File;

public class CertificateUploader extends Component implements Peripheral {
    public enum CompletionStatus { NONE, FAILED, SUCCESS }

    private CompletionStatus completionStatus = CompletionStatus.NONE;
    private File uploaded;

    public CompletionStatus getCompletionStatus() { return completionStatus; }

    public void upload(File certificate) {
        uploaded = certificate;
        completionStatus = certificate != null && certificate.exists() ? CompletionStatus.SUCCESS : CompletionStatus.FAILED;
        notifyChanged();
    }

    public File getUploaded() { return uploaded; }
}
