// Stands in for the conference server: its UserRecoveryWebService (password recovery mail) in the
// in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordToken;
import com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordTokenResponse;

import java.util.UUID;

/**
 * Password recovery: mails a recovery token (kept in {@link Store#mails}) to a known login of the
 * server's domain; an unknown one is the userNotFound fault.
 */
final class UserRecoveryService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        if (!call.op.equals("sendRecoveryPasswordToken")) {
            return null;
        }
        SendRecoveryPasswordToken request = call.read(new SendRecoveryPasswordToken());
        Store.Account account = call.store.account(request.mArg0);
        if (account == null || account.guest || !call.store.domain.equals(request.mArg1)) {
            throw Soap.fault("RecoveryPasswordException", "userNotFound");
        }
        call.store.mails.put(account.login, UUID.randomUUID().toString());
        return new SendRecoveryPasswordTokenResponse();
    }
}
