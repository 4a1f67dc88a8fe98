/*
 * Compresses a flight log with gzip and uploads it to the academy service in resumable chunks. The
 * constructor makes sure an upload folder exists under the given path and takes the shared API
 * client. uploadPostRun asks the server for its current offset for the file's MD5, then sends
 * ranges of up to 8192 bytes. After each chunk it checks that the server's offset matches its own.
 * The last response's body must parse as an integer, which is returned. gzipPud works on its own
 * and writes whatever GzipUtils.compress returns for the source path to the target path.
 */
package com.renrinix.freeflight.academy.uploader;

import com.google.gson.JsonElement;
import com.renrinix.drone.sdkcore.ulog.ULog;
import com.renrinix.freeflight.Logging;
import com.renrinix.freeflight.academy.ARAcademyError;
import com.renrinix.freeflight.academy.client.AcademyAPI;
import com.renrinix.freeflight.academy.client.AcademyModule;
import com.renrinix.freeflight.academy.model.ARAcademyException;
import com.renrinix.freeflight.academy.utils.GzipUtils;
import com.renrinix.freeflight.academy.utils.HashUtils;
import com.renrinix.freeflight.commons.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcademyPudManager {

    /**
     * Upper bound on bytes sent per request; the last chunk is shorter whenever the remaining
     * length is not a multiple of it.
     */
    private static final int CHUNK_SIZE = 8192;

    private static final String ACADEMY_UPLOADER_FOLDER = "flightupload";

    private AcademyAPI academyAPI;

    public AcademyPudManager(String folderPath) {
        // Builds folderPath/flightupload/ and creates it, with any missing parents, only when it
        // does not exist yet.
        String folder = folderPath + File.separator + ACADEMY_UPLOADER_FOLDER + File.separator;
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        academyAPI = AcademyModule.INSTANCE.getAcademyAPI();
    }

    /**
     * The whole compressed content is held in memory before writing. An existing file at gzipPath
     * is overwritten, and the stream is closed in finally even when write throws.
     */
    public void gzipPud(String pudPath, String gzipPath) throws IOException {
        byte[] compressed = GzipUtils.compress(pudPath);
        FileOutputStream out = new FileOutputStream(gzipPath);
        try {
            out.write(compressed);
        } finally {
            out.close();
        }
    }

    public int uploadPostRun(String gzipPath) throws ARAcademyException, IOException {
        ULog.d(Logging.TAG_FLIGHT_LOGS, "-> upload run: " + gzipPath);

        File gzipFile = new File(gzipPath);
        long lengthFile = gzipFile.length();
        long lastResult = -1;

        // The file's MD5 is the upload id, so calling again for the same file starts from whatever
        // offset the server already reports for it.
        String uploadId = HashUtils.md5(gzipFile);
        String uploadOffset = requireBody(academyAPI.getRunUploadOffset(uploadId).execute()).getOffset();
        // A non-numeric offset makes parseInt throw NumberFormatException, which this method does
        // not catch.
        long startOffset = Integer.parseInt(uploadOffset);

        MultipartBody.Part md5Part = MultipartBody.Part.createFormData("md5", uploadId);
        Response<JsonElement> uploadResponse = null;

        // If the server offset is already at or past the file length, no chunk is sent,
        // uploadResponse stays null and the check after the loop throws UPLOADER_HTTP_ERROR.
        while (startOffset < lengthFile) {
            long availableBytes = lengthFile - startOffset;
            long chunkBytes = Math.min(availableBytes, CHUNK_SIZE);

            // ei is the inclusive last byte of the chunk. Example: length 20000 and start 16384
            // give chunkBytes 3616, ei 19999 and header bytes 16384-19999/20000.
            long ei = startOffset + chunkBytes - 1;
            // Positions are cast to int, so offsets must stay within int range; the request then
            // uses bytes 0 to chunkBytes of the returned array.
            byte[] data = FileUtils.readFileWithOffset(gzipFile, (int) startOffset, (int) (ei + 1));
            RequestBody requestFile =
                    MultipartBody.create(MediaType.parse("application/gzip"), data, 0, (int) chunkBytes);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", gzipFile.getName(), requestFile);

            Call<JsonElement> call = academyAPI.uploadRun(computeOffsetHeader(startOffset, ei, lengthFile), md5Part, body);
            ULog.d(Logging.TAG_FLIGHT_LOGS, "-> upload chunk " + startOffset + "-" + ei + " / " + lengthFile);

            // Each chunk's response is kept but not checked here; only the final one is validated
            // after the loop.
            uploadResponse = call.execute();
            startOffset += chunkBytes;

            // After each chunk except the last, the server's offset is fetched again. Any mismatch
            // aborts with REQUEST_DEFAULT_ERROR instead of retrying.
            if (startOffset < lengthFile) {
                uploadOffset = requireBody(academyAPI.getRunUploadOffset(uploadId).execute()).getOffset();
                long nextOffset = Integer.parseInt(uploadOffset);
                if (startOffset != nextOffset) {
                    ULog.e(Logging.TAG_FLIGHT_LOGS, "<- upload error: startOffset != serverOffset  => " + startOffset + " != " + nextOffset);
                    throw new ARAcademyException(ARAcademyError.REQUEST_DEFAULT_ERROR);
                }
            }
        }

        // Success requires the final chunk's response to be HTTP 201 with a body.
        if (uploadResponse == null || uploadResponse.code() != 201 || uploadResponse.body() == null) {
            throw new ARAcademyException(ARAcademyError.UPLOADER_HTTP_ERROR);
        }
        try {
            // The body is read as a string and parsed, so a body of "42" returns 42.
            lastResult = Integer.parseInt(uploadResponse.body().getAsString());
        } catch (NumberFormatException e) {
            ULog.e(Logging.TAG_FLIGHT_LOGS, "uploadPostRun failed : result is not a number", e);
            throw new ARAcademyException(ARAcademyError.UNKNOWN_ERROR);
        }

        return (int) lastResult;
    }

    /**
     * Range header with an inclusive end, for example bytes 0-8191/20000 for the first chunk of a
     * 20000-byte file.
     */
    private String computeOffsetHeader(long firstOffset, long lastOffset, long fileLength) {
        return "bytes " + firstOffset + "-" + lastOffset + "/" + fileLength;
    }

    /**
     * Unwraps a Retrofit response. A null body, which Retrofit also gives for non-2xx replies,
     * becomes UPLOADER_HTTP_ERROR.
     */
    private static <T> T requireBody(Response<T> response) throws ARAcademyException {
        T body = response.body();
        if (body == null) {
            throw new ARAcademyException(ARAcademyError.UPLOADER_HTTP_ERROR);
        }
        return body;
    }

    /**
     * Nothing records whether dispose was called, so the not-disposed message is logged on every
     * finalization. The second log appears only if dispose returns something other than NO_ERROR.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            ULog.e(Logging.TAG_FLIGHT_LOGS, "Object " + this + " was not disposed !");
            ARAcademyError result = dispose();
            if (result != ARAcademyError.NO_ERROR) {
                ULog.e(Logging.TAG_FLIGHT_LOGS, "Unable to dispose object " + this + " ... leaking memory !");
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * No resources are held here, so this always returns NO_ERROR.
     */
    public ARAcademyError dispose() {
        return ARAcademyError.NO_ERROR;
    }
}
