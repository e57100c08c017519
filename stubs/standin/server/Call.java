// Stands in for the conference server: one SOAP request as the in-process stand-in's handlers see
// it (operation, caller, store).
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.sun.net.httpserver.Headers;

import java.util.List;

/**
 * The operation element of a request, the session token from its SessionToken header and the
 * store; {@link #read} fills the app's request DTO from it.
 */
final class Call {

    final Store store;
    final SoapObject body;
    final String op;
    final String token;
    /** The Host header, e.g. localhost:8443. */
    final String host;
    /** The session the com.mind.session cookie names, if sent. */
    final String cookie;

    Call(Store store, SoapObject body, String token, Headers headers) {
        this.store = store;
        this.body = body;
        this.op = body.getName();
        this.token = token;
        this.host = headers.getFirst("Host");
        String session = null;
        for (String cookies : headers.getOrDefault("Cookie", List.of())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("com.mind.session=")) {
                    session = cookie.trim().substring("com.mind.session=".length());
                }
            }
        }
        this.cookie = session;
    }

    <T extends ComplexSoapObject> T read(T request) {
        request.loadFromSoapObject(body);
        return request;
    }

    /** The caller's login session; a missing or ended one is the session-ended fault. */
    Store.UserSession user() {
        Store.UserSession user = token == null ? null : store.sessions.get(token);
        if (user == null) {
            throw Soap.sessionEnded();
        }
        return user;
    }

    /** The caller's participant in the session it joined. */
    Store.Participant participant() {
        Store.Participant participant = user().participant;
        if (participant == null) {
            throw Soap.fault("MindAccessControlException", "NOT_IN_CONFERENCE_SESSION");
        }
        return participant;
    }

    /** Copies one DTO into another of the same shape (e.g. from another service's package). */
    static <T extends ComplexSoapObject> T map(ComplexSoapObject from, T to) {
        SoapObject soap = new SoapObject();
        from.saveToSoapObject(soap);
        to.loadFromSoapObject(soap);
        return to;
    }

    /** Sets an enum DTO (each service package has its own) to the constant of that name. */
    static <T> T value(T enumDto, String name) {
        try {
            enumDto.getClass().getMethod("loadFromString", String.class).invoke(enumDto, name);
            return enumDto;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The constant name an enum DTO holds, null for none. */
    static String value(Object enumDto) {
        if (enumDto == null) {
            return null;
        }
        try {
            Object value = enumDto.getClass().getField("mValue").get(enumDto);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sets the id of an id DTO (each service package has its own id classes). */
    static <T> T id(T entityId, String id) {
        try {
            entityId.getClass().getField("mId").set(entityId, id);
            return entityId;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The id an id DTO holds, null for none. */
    static String id(Object entityId) {
        if (entityId == null) {
            return null;
        }
        try {
            return (String) entityId.getClass().getField("mId").get(entityId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
