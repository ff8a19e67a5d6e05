/*
 * Command-line driver: the first argument is an exact ApimServiceCode constant name, requestOf
 * builds that service's request object from the remaining arguments, and main sends it through the
 * service ApimContext returns for that code, then prints the returned response.
 */
import com.zenrera.apim.module.ApimContext;
import com.zenrera.apim.service.arc355.constants.RequestType;
import com.zenrera.apim.service.constants.ApimServiceCode;
import com.zenrera.apim.service.mps208.model.Mps208ReqBody;
import com.zenrera.apim.service.mps208.model.Mps208ReqHeader;
import com.zenrera.apim.service.mps208.model.Mps208Request;
import com.zenrera.apim.service.mps212.model.Mps212ReqBody;
import com.zenrera.apim.service.mps212.model.Mps212ReqHeader;
import com.zenrera.apim.service.mps212.model.Mps212Request;

import java.util.Collections;

/**
 * Calls one APIM service and prints the ApimResponse:
 * ARC355 [B|C]
 * MPS208 xUserId entrId lmtStlmUseDenyYn chngRsnCd lendDvVlue
 * MPS212 xUserId entrId prodNo useYn chngRsnCd lendDvVlue
 */
public class ApimExample {

    public static void main(String[] args) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name; with
        // no arguments at all, args[0] throws first.
        ApimServiceCode serviceCode = ApimServiceCode.valueOf(args[0]);
        System.out.println(ApimContext.getInstance().getService(serviceCode).request(requestOf(serviceCode, args)));
    }

    private static Object requestOf(ApimServiceCode serviceCode, String[] args) {
        switch (serviceCode) {
            case ARC355:
                // With only the service code given, ARC355 is sent a null request; a second
                // argument must be an exact RequestType name.
                return args.length > 1 ? RequestType.valueOf(args[1]) : null;
            case MPS208:
                return new Mps208Request(new Mps208ReqHeader(args[1]), new Mps208ReqBody(Collections.singletonList(
                        new com.zenrera.apim.service.mps208.model.ReqData(args[2], args[3], args[4], args[5]))));
            // Every code other than ARC355 and MPS208 is built as an MPS212 request, reading
            // args[1] to args[6], so fewer arguments throw ArrayIndexOutOfBoundsException.
            default:
                return new Mps212Request(new Mps212ReqHeader(args[1]), new Mps212ReqBody(Collections.singletonList(
                        new com.zenrera.apim.service.mps212.model.ReqData(args[2], args[3], args[4], args[5], args[6]))));
        }
    }
}
