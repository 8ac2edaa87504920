/*
 * Stand-in for the fingerprint device: an RD service app (in.gov.uidai.rdservice.fp.CAPTURE) with
 * its scanner attached, which can't be had here. Given a capture request's PID_OPTIONS it answers
 * the PID_DATA block such an app returns; a test or a run hands the answer back as the result of
 * the capture intent.
 */
package rdservice;

import android.content.Intent;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdService {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The result intent of a capture (the request itself or a chooser wrapping it): PID_DATA with
     * errCode 0, the counts asked for, Data, Skey, Hmac and DeviceInfo; errCode 720 when no
     * device is connected.
     */
    public static Intent capture(Intent request, boolean connected) {
        Intent inner = request.getParcelableExtra(Intent.EXTRA_INTENT);
        String options = (inner != null ? inner : request).getStringExtra("PID_OPTIONS");
        String pid;
        if (!connected) {
            pid = "<PidData><Resp errCode=\"720\" errInfo=\"Device not connected\" fCount=\"0\" iCount=\"0\" pCount=\"0\" "
                    + "nmPoints=\"0\" qScore=\"0\"/></PidData>";
        } else {
            pid = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + opt(options, "fCount", "1")
                    + "\" fType=\"" + opt(options, "fType", "0") + "\" iCount=\"" + opt(options, "iCount", "0")
                    + "\" iType=\"\" pCount=\"0\" pType=\"\" nmPoints=\"" + (30 + RANDOM.nextInt(20))
                    + "\" qScore=\"" + (60 + RANDOM.nextInt(35)) + "\"/>"
                    + "<DeviceInfo dpId=\"STANDIN.DP\" rdsId=\"STANDIN.RDS.001\" rdsVer=\"1.0.0\" mi=\"FP-STANDIN\" mc=\""
                    + random(64) + "\" dc=\"" + java.util.UUID.randomUUID() + "\"><additional_info>"
                    + "<Param name=\"srno\" value=\"SN" + (100000 + RANDOM.nextInt(900000)) + "\"/></additional_info></DeviceInfo>"
                    + "<Skey ci=\"20301231\">" + random(256) + "</Skey><Hmac>" + random(48) + "</Hmac>"
                    + "<Data type=\"" + ("1".equals(opt(options, "format", "0")) ? "P" : "X") + "\">" + random(512) + "</Data></PidData>";
        }
        return new Intent().putExtra("PID_DATA", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + pid);
    }

    private static String opt(String options, String name, String def) {
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(options == null ? "" : options);
        return m.find() && !m.group(1).isEmpty() ? m.group(1) : def;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return java.util.Base64.getEncoder().encodeToString(b);
    }
}
