// Stands in for the conference server: its MobileAppWebService (API version) in the in-process
// stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.mobileApp.dto.GetMobileApiVersionResponse;

/**
 * Mobile app service: the API version the server speaks, from the seed.
 */
final class MobileAppService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        if (!call.op.equals("getMobileApiVersion")) {
            return null;
        }
        call.user();
        GetMobileApiVersionResponse response = new GetMobileApiVersionResponse();
        response.mReturn = call.store.apiVersion;
        return response;
    }
}
