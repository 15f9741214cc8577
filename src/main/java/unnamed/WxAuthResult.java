/*
 * Holds a WeChat SDK auth response in one public field.
 */
package unnamed;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WxAuthResult {
    public SendAuth.Resp wxAuthResp;
}
