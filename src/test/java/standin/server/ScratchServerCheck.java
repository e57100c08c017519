package standin.server;

import static org.junit.Assert.*;

import android.app.Application;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.api.DegenerateApi;
import com.lanneria.android.client.api.RegisteredUserCredentials;
import com.lanneria.android.client.controller.connection.ConnectionController;
import com.lanneria.android.client.controller.connection.ConnectionControllerImpl;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchServerCheck {
    StandInServer server;
    Store.Account anna, ben;
    Store.Conference weekly, room;

    @Before
    public void start() throws Exception {
        Seed seed = new Seed("Example");
        anna = seed.account("anna@example.org", "secret", "Anna Smith");
        ben = seed.account("ben@example.org", "pw", "Ben Jones").phone("+15550100");
        seed.contact(anna, ben);
        seed.noteContact(anna, "Carl", "carl@example.org", "+1555");
        seed.subscription("Basic", 5).maxSpeakers(1);
        seed.template("Meeting");
        weekly = seed.conference(anna, "Weekly", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1)).invite(ben).passcode("4321");
        room = seed.room(anna, "Team room");
        seed.document(weekly, "slides.pdf", new byte[]{1, 2, 3}, new byte[]{9, 9});
        seed.poll(weekly, "Lunch?", "Pizza", "Sushi");
        seed.poll(weekly, "Old?", "Yes").closed();
        seed.questionnaire(weekly, "Role?", "Dev", "QA");
        server = StandInServer.start(seed, System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"));
        Locator.register(Application.class, RuntimeEnvironment.getApplication());
        Locator.register(ConnectionController.class, new ConnectionControllerImpl());
    }

    @After
    public void stop() {
        server.stop();
        Locator.unregister(ConnectionController.class);
        Locator.unregister(Application.class);
    }

    static Api api(final String token) {
        return new DegenerateApi() {
            @Override public String getSessionTokenOrWaitForIt() { return token; }
            @Override public String getSessionToken() { return token; }
            @Override public String getLocalizationToken() { return "en"; }
        };
    }

    ApiCredentials creds(String token) {
        return new RegisteredUserCredentials(api(token), null, null, server.address());
    }

    String login(String l, String p) throws Exception {
        return creds(null).createLoginService().login(new com.lanneria.android.client.soap.login.dto.Login(l, p, server.address())).mReturn.mSessionId.mId;
    }

    List<String> comet(final String token) {
        final List<String> packs = new CopyOnWriteArrayList<>();
        Thread t = new Thread(() -> {
            try {
                HttpsURLConnection c = (HttpsURLConnection) new URL("https", "localhost", server.port(), "/comet?engine=MobileDevice").openConnection();
                c.setRequestProperty("session", token);
                InputStream in = c.getInputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) packs.add(new String(b, 0, n, "UTF-8"));
            } catch (Exception e) { packs.add("ERR " + e); }
        });
        t.setDaemon(true);
        t.start();
        return packs;
    }

    static String reason(ApiException e, String exc) {
        return new XML(e.getFault().detail).root().node(exc).node("reason").value();
    }

    @Test
    public void everything() throws Exception {
        String a = login("anna@example.org", "secret");
        String b = login("ben@example.org", "pw");
        ApiCredentials ca = creds(a), cb = creds(b);
        List<String> cometA = comet(a), cometB = comet(b);
        Thread.sleep(500);

        // mobileApp, user
        assertEquals("1.0", ca.createMobileAppService().getMobileApiVersion(new com.lanneria.android.client.soap.mobileApp.dto.GetMobileApiVersion()).mReturn);
        com.lanneria.android.client.soap.user.dto.MobileProfileDTO prof = ca.createUserService().getCurrentProfile(new com.lanneria.android.client.soap.user.dto.GetCurrentProfile()).mReturn;
        assertEquals("Anna Smith", prof.mName);
        assertEquals("anna@example.org", prof.mPrimaryEmail.mContent);
        prof.mName = "Anna S.";
        ca.createUserService().updateUser(new com.lanneria.android.client.soap.user.dto.UpdateUser(prof));
        com.lanneria.android.client.soap.user.dto.GetPublicProfile gp = new com.lanneria.android.client.soap.user.dto.GetPublicProfile();
        gp.mProfileId = new com.lanneria.android.client.soap.user.dto.ProfileId(); gp.mProfileId.mId = anna.id;
        assertEquals("Anna S.", cb.createUserService().getPublicProfile(gp).mReturn.mName);

        // lists
        com.lanneria.android.client.soap.conference.dto.FindConferenceSession f = new com.lanneria.android.client.soap.conference.dto.FindConferenceSession();
        f.mStart = "2000-01-01T00:00:00.000+0000"; f.mEnd = "2100-01-01T00:00:00.000+00:00"; f.mStartIndex = 0; f.mEndIndex = 20; f.mIsAsc = true;
        List<com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO> list = cb.createConferenceService().findConferenceSession(f).mReturn;
        assertEquals(1, list.size());
        assertEquals("Weekly", list.get(0).mName);
        assertEquals("NO_STARTED", list.get(0).mState.mValue.name());
        String sid = list.get(0).mId.mId;
        assertEquals(1, ca.createConferenceService().findRooms(new com.lanneria.android.client.soap.conference.dto.FindRooms()).mReturn.size());
        com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById gi = new com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById();
        gi.mSessionId = new com.lanneria.android.client.soap.conference.dto.ConferenceSessionId(); gi.mSessionId.mId = sid;
        com.lanneria.android.client.soap.conference.dto.MobileFullConferenceSessionInfoDTO full = ca.createConferenceService().getConferenceSessionInfoById(gi).mReturn;
        assertEquals(Long.valueOf(weekly.number), full.mConferenceNumber);
        assertNotNull(full.mRootFolderId.mId);
        com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants gps = new com.lanneria.android.client.soap.conference.dto.GetConferenceSessionParticipants();
        gps.mSessionId = gi.mSessionId;
        assertEquals(2, ca.createConferenceService().getConferenceSessionParticipants(gps).mReturn.size());
        List<com.lanneria.android.client.soap.conferenceTemplate.dto.MobileConferenceTemplateDTO> tpl = ca.createConferenceTemplateService().getConferenceTemplates(new com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplates()).mReturn;
        assertEquals(1, tpl.size());
        com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate gs = new com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate();
        gs.mTemplate = new com.lanneria.android.client.soap.conference.dto.MobileConferenceTemplateDTO();
        gs.mTemplate.mId = new com.lanneria.android.client.soap.conference.dto.ConferenceTemplateId(); gs.mTemplate.mId.mId = tpl.get(0).mId.mId;
        assertEquals("Basic", ca.createConferenceService().getAllSubscriptionsByTemplate(gs).mReturn.get(0).mName);
        List<com.lanneria.android.client.soap.contact.dto.MobileContactDTO> contacts = ca.createContactService().getContactList(new com.lanneria.android.client.soap.contact.dto.GetContactList()).mReturn;
        assertEquals(2, contacts.size());

        // join (anna moderator)
        com.lanneria.android.client.soap.conference.dto.ConferenceSessionId csid = gi.mSessionId;
        ca.createConferenceService().joinConferenceSession(new com.lanneria.android.client.soap.conference.dto.JoinConferenceSession(csid));
        com.lanneria.android.client.soap.media.dto.MobileMediaRoomInfoDTO roomInfo = ca.createNewMediaService().loadRoomInfo(new com.lanneria.android.client.soap.media.dto.LoadRoomInfo()).mReturn;
        assertEquals(1, roomInfo.mParticipants.size());
        assertEquals(roomInfo.mCurrentConferenceSessionParticipantId.mId, roomInfo.mParticipants.get(0).mId.mId);
        assertEquals("DEFAULT", roomInfo.mCurrentSession.mLayoutPreference.mValue.name());
        assertTrue(ca.createConferenceService().startCurrentConferenceSession(new com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSession()).mReturn);
        com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId nsid = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId(); nsid.mId = sid;
        assertEquals(2, ca.createNewMobileAppService().getInvitedParticipants(new com.lanneria.android.client.soap.newMobileApp.dto.GetInvitedParticipants(nsid)).mReturn.size());
        assertEquals(2, ca.createInquiryService().findInquiryList(new com.lanneria.android.client.soap.inquiry.dto.FindInquiryList()).mReturn.size());
        assertFalse(ca.createConferenceService().getCurrentConferenceAttendeePermissions(new com.lanneria.android.client.soap.conference.dto.GetCurrentConferenceAttendeePermissions()).mReturn.mAttendeePermissions.isEmpty());
        com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData gm = new com.lanneria.android.client.soap.conference.dto.GetMosaic3WithoutData();
        assertNotNull(ca.createConferenceService().getMosaic3WithoutData(gm).mReturn.mPublicMosaicStream.mSubscribeUrlSecondary);

        // ben: questionnaire
        try {
            com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding s = cb.createConferenceService();
            s.suppressErrors(4);
            s.joinConferenceSession(new com.lanneria.android.client.soap.conference.dto.JoinConferenceSession(csid));
            fail();
        } catch (ApiException e) {
            assertEquals("QUESTIONNAIRE_NOT_ANSWERED", reason(e, "conferenceJoinException"));
        }
        com.lanneria.android.client.soap.conference.dto.GetConferencePollList pl = new com.lanneria.android.client.soap.conference.dto.GetConferencePollList();
        pl.mConferenceSessionId = csid;
        com.lanneria.android.client.soap.conference.dto.MobilePollDTO q = cb.createConferenceService().getConferencePollList(pl).mReturn.get(0);
        assertEquals(2, q.mChoiceSet.size());
        com.lanneria.android.client.soap.conference.dto.MobileAnswerDTO ans = new com.lanneria.android.client.soap.conference.dto.MobileAnswerDTO();
        ans.mPollId = q.mId; ans.mChoices.add(q.mChoiceSet.get(1));
        com.lanneria.android.client.soap.conference.dto.SaveAnswers sa = new com.lanneria.android.client.soap.conference.dto.SaveAnswers(); sa.mAnswers.add(ans);
        cb.createConferenceService().saveAnswers(sa);
        cb.createConferenceService().joinConferenceSession(new com.lanneria.android.client.soap.conference.dto.JoinConferenceSession(csid));
        assertEquals(2, cb.createNewMediaService().loadRoomInfo(new com.lanneria.android.client.soap.media.dto.LoadRoomInfo()).mReturn.mParticipants.size());

        // chat
        com.lanneria.android.client.soap.chat.dto.SendChatMessage msg = new com.lanneria.android.client.soap.chat.dto.SendChatMessage(); msg.mMessage = "Hello <all> & you";
        ca.createChatService().sendChatMessage(msg);
        assertEquals("Hello <all> & you", cb.createChatService().loadChatHistory(new com.lanneria.android.client.soap.chat.dto.LoadChatHistory()).mReturn.get(0).mMessage);

        // media
        com.lanneria.android.client.soap.media.dto.ReportMediaStateChange rm = new com.lanneria.android.client.soap.media.dto.ReportMediaStateChange();
        rm.mStreamType = new com.lanneria.android.client.soap.media.dto.MediaStreamType(com.lanneria.android.client.soap.media.dto.MediaStreamType.Value.SPEAKER);
        rm.mMediaState = new com.lanneria.android.client.soap.media.dto.MediaState(com.lanneria.android.client.soap.media.dto.MediaState.Value.AUDIO);
        ca.createNewMediaService().reportMediaStateChange(rm);
        try {
            com.lanneria.android.client.soap.media.NewMediaServiceSoapBinding m = cb.createNewMediaService(); m.suppressErrors(4);
            m.reportMediaStateChange(rm); fail();
        } catch (ApiException e) {
            assertEquals("BILLING_RESTRICTION", reason(e, "mindAccessControlException"));
        }

        // documents
        com.lanneria.android.client.soap.documents.dto.ListDirectory ld = new com.lanneria.android.client.soap.documents.dto.ListDirectory();
        ld.mDirectoryId = new com.lanneria.android.client.soap.documents.dto.ResourceIdElement(); ld.mDirectoryId.mId = full.mRootFolderId.mId;
        List<com.lanneria.android.client.soap.documents.dto.FsNodeDTO> docs = cb.createDocumentsService().listDirectory(ld).mReturn;
        assertEquals(1, docs.size());
        assertTrue(docs.get(0) instanceof com.lanneria.android.client.soap.documents.dto.DocumentResourceDto);
        String pageId = ((com.lanneria.android.client.soap.documents.dto.DocumentResourceDto) docs.get(0)).mConvertedPages.get(0).mId;
        HttpsURLConnection g = (HttpsURLConnection) new URL("https", "localhost", server.port(), "/services/resource?resourceId=" + pageId + "&width=100").openConnection();
        assertArrayEquals(new byte[]{9, 9}, g.getInputStream().readAllBytes());
        assertTrue(ca.createDocumentsService().canUploadDocumentToConference(new com.lanneria.android.client.soap.documents.dto.CanUploadDocumentToConference()).mReturn);
        com.lanneria.android.client.soap.documents.dto.ResourceDTO rd = new com.lanneria.android.client.soap.documents.dto.ResourceDTO(); rd.mName = "photo.png"; rd.mMimeType = "image/png";
        com.lanneria.android.client.soap.documents.dto.ResourceId rid = ca.createDocumentsService().createResource(new com.lanneria.android.client.soap.documents.dto.CreateResource(rd)).mReturn;
        HttpsURLConnection p = (HttpsURLConnection) new URL("https", "localhost", server.port(), "/services/resource").openConnection();
        p.setRequestMethod("POST"); p.setDoOutput(true); p.setRequestProperty("resourceId", rid.mId); p.setRequestProperty("chunkBegin", "0");
        try (OutputStream o = p.getOutputStream()) { o.write(new byte[]{5, 6, 7}); }
        assertEquals(200, p.getResponseCode());
        com.lanneria.android.client.soap.documents.dto.CreateDocumentInConference cd = new com.lanneria.android.client.soap.documents.dto.CreateDocumentInConference();
        cd.mResource = rid; cd.mFolderId = ld.mDirectoryId;
        assertEquals("COMPLETED", ca.createDocumentsService().createDocumentInConference(cd).mReturn.mConversionState.mValue.name());
        assertEquals(2, cb.createDocumentsService().listDirectory(ld).mReturn.size());

        // inquiry
        List<com.lanneria.android.client.soap.inquiry.dto.MobileInquiryResultsDTO> inq = cb.createInquiryService().findInquiryList(new com.lanneria.android.client.soap.inquiry.dto.FindInquiryList()).mReturn;
        com.lanneria.android.client.soap.inquiry.dto.SubmitAnswer sub = new com.lanneria.android.client.soap.inquiry.dto.SubmitAnswer();
        sub.mInquiryId = inq.get(0).mInquiryPoll.mInquiryId;
        sub.mAnswerRequest = new com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerRequestDTO(); sub.mAnswerRequest.mChoiceAnswers.add("Sushi");
        assertEquals("Sushi", cb.createInquiryService().submitAnswer(sub).mReturn.mChoiceAnswers.get(0));
        sub.mInquiryId = inq.get(1).mInquiryPoll.mInquiryId;
        sub.mAnswerRequest.mChoiceAnswers.set(0, "Yes");
        try {
            com.lanneria.android.client.soap.inquiry.InquiryWebServiceSoapBinding s = cb.createInquiryService(); s.suppressErrors(4);
            s.submitAnswer(sub); fail();
        } catch (ApiException e) {
            assertEquals("ILLEGAL_STATE", reason(e, "inquireAnswerException"));
        }

        // whiteboard
        com.lanneria.android.client.soap.whiteboard.dto.WhiteboardDTO wb = cb.createWhiteboardService().loadWhiteboardFull(new com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboardFull()).mReturn;
        assertEquals(1, wb.mBookDTO.size());
        com.lanneria.android.client.soap.whiteboard.dto.SaveChange sc = new com.lanneria.android.client.soap.whiteboard.dto.SaveChange();
        sc.mBookIndex = 1; sc.mPageIndex = 1;
        com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO ch = new com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO();
        ch.mOperationType = new com.lanneria.android.client.soap.whiteboard.dto.OperationType(com.lanneria.android.client.soap.whiteboard.dto.OperationType.Value.ADD);
        ch.mElementType = new com.lanneria.android.client.soap.whiteboard.dto.ElementType(com.lanneria.android.client.soap.whiteboard.dto.ElementType.Value.PEN);
        ch.mSvg = "<path d='M0 0L1 1'/>"; ch.mGroupIndex = 0;
        sc.mElementChangeDTOs.add(ch);
        assertNotNull(cb.createWhiteboardService().saveChange(sc).mReturn.get(0).mElementId.mId);
        com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard lw = new com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard(); lw.mBookIndex = 1; lw.mPageIndex = 1;
        assertEquals(1, ca.createWhiteboardService().loadWhiteboard(lw).mReturn.mBookDTO.get(0).mPage.mElementDTOs.size());

        Thread.sleep(300);
        String allA = String.join("", cometA), allB = String.join("", cometB);
        System.out.println("COMET A: " + allA);
        System.out.println("COMET B: " + allB);
        assertTrue(allA.contains("<chat_message>") && allB.contains("<chat_message>"));
        assertTrue(allA.contains("whiteboard_save_change"));
        assertTrue(allB.contains("event_document_create"));

        // stop
        ca.createConferenceService().stopCurrentConferenceSession(new com.lanneria.android.client.soap.conference.dto.StopCurrentConferenceSession());
        Thread.sleep(300);
        assertTrue(String.join("", cometB).contains("<leaveConferenceReason>CONFERENCE_FINISHED"));

        // create, edit, fast start
        com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO cc = new com.lanneria.android.client.soap.newMobileApp.dto.MobileCreateConferenceDTO();
        cc.mName = "Planning"; cc.mStartDate = "2031-05-01T10:00:00.000+02:00"; cc.mDuration = 1800000L;
        com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO part = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceParticipantDTO();
        part.mEmail = "ben@example.org"; cc.mConferenceParticipants.add(part);
        com.lanneria.android.client.soap.newMobileApp.dto.MobileConferencePlanningDTO planned = ca.createNewMobileAppService().createConference(new com.lanneria.android.client.soap.newMobileApp.dto.CreateConference(cc)).mReturn;
        assertEquals("2031-05-01T08:00:00.000Z", planned.mStartDate);
        assertEquals(2, planned.mParticipants.size());
        f.mNameContains = "plan";
        String psid = cb.createConferenceService().findConferenceSession(f).mReturn.get(0).mId.mId;
        com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId pid = new com.lanneria.android.client.soap.newMobileApp.dto.ConferenceSessionId(); pid.mId = psid;
        com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForEditDTO ed = ca.createNewMobileAppService().getNonPeriodicalConferenceForEdit(new com.lanneria.android.client.soap.newMobileApp.dto.GetNonPeriodicalConferenceForEdit(pid)).mReturn;
        com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForUpdateDTO up = new com.lanneria.android.client.soap.newMobileApp.dto.MobileNonPeriodicalConferenceForUpdateDTO();
        up.mId = pid; up.mConferenceName = "Planning 2"; up.mStartDate = ed.mStartDate; up.mDuration = ed.mDuration; up.mUpdateDate = ed.mUpdateDate;
        up.mParticipants.addAll(ed.mParticipants.subList(0, 1));
        ca.createNewMobileAppService().updateNonPeriodicalConference(new com.lanneria.android.client.soap.newMobileApp.dto.UpdateNonPeriodicalConference(up));
        assertEquals(0, cb.createConferenceService().findConferenceSession(f).mReturn.size());
        com.lanneria.android.client.soap.conference.dto.MobileCreateConferenceParamsDTO params = new com.lanneria.android.client.soap.conference.dto.MobileCreateConferenceParamsDTO();
        params.mName = "Now"; params.mTemplateId = gs.mTemplate.mId;
        com.lanneria.android.client.soap.conference.dto.ContactId cid = new com.lanneria.android.client.soap.conference.dto.ContactId(); cid.mId = contacts.get(0).mId.mId;
        params.mInvitedUsers.add(cid);
        String nowId = ca.createConferenceService().startNewConferenceNow(new com.lanneria.android.client.soap.conference.dto.StartNewConferenceNow(params)).mReturn.mId;
        assertNotNull(nowId);
        List<Boolean> days = null;
        com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDays md = new com.lanneria.android.client.soap.newMobileApp.dto.GetMeetingDays();
        com.lanneria.android.client.soap.newMobileApp.dto.MobileTimePeriodDTO per = new com.lanneria.android.client.soap.newMobileApp.dto.MobileTimePeriodDTO(); per.mStartDate = "2031-05-01T00:00:00.000Z"; per.mEndDate = "2031-05-02T00:00:00.000Z";
        md.mPeriods.add(per);
        assertEquals(Boolean.TRUE, ca.createNewMobileAppService().getMeetingDays(md).mReturn.get(0));

        // contacts
        com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNote fp = new com.lanneria.android.client.soap.contact.dto.FindPersonalContactAndNote();
        fp.mQuery = new com.lanneria.android.client.soap.contact.dto.FindContactQueryDTO(); fp.mQuery.mEmail = "ben@"; 
        assertEquals("Ben Jones", ca.createContactService().findPersonalContactAndNote(fp).mReturn.get(0).mProfile.mName);
        com.lanneria.android.client.soap.contact.dto.InviteContact ic = new com.lanneria.android.client.soap.contact.dto.InviteContact();
        ic.mTargetProfileId = new com.lanneria.android.client.soap.contact.dto.ProfileId(); ic.mTargetProfileId.mId = anna.id;
        assertNotNull(cb.createContactService().inviteContact(ic).mReturn.mId);
        com.lanneria.android.client.soap.contact.dto.MobileContactDTO note = new com.lanneria.android.client.soap.contact.dto.MobileContactDTO(); note.mName = "Dora"; note.mPhone = "123";
        cb.createContactService().createNoteContact(new com.lanneria.android.client.soap.contact.dto.CreateNoteContact(note));
        assertEquals("Dora", cb.createContactService().getContactList(new com.lanneria.android.client.soap.contact.dto.GetContactList()).mReturn.get(0).mName);

        // guest by number
        com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfo ji = new com.lanneria.android.client.soap.login.dto.GetConferenceSessionJoinInfo(); ji.mConferenceNumber = room.number;
        com.lanneria.android.client.soap.login.dto.MobileConferenceSessionSystemJoinDTO join = creds(null).createLoginService().getConferenceSessionJoinInfo(ji).mReturn;
        com.lanneria.android.client.soap.login.dto.LoginAsGuest lg = new com.lanneria.android.client.soap.login.dto.LoginAsGuest(); lg.mTicketLink = "t" + join.mConferenceSystemToken; lg.mGuestName = "Gus"; lg.mHost = server.address();
        String g2 = creds(null).createLoginService().loginAsGuest(lg).mReturn.mSessionId.mId;
        com.lanneria.android.client.soap.conference.dto.BindTicket2 bt = new com.lanneria.android.client.soap.conference.dto.BindTicket2(); bt.mTicketLink = lg.mTicketLink;
        creds(g2).createConferenceService().bindTicket2(bt);
        com.lanneria.android.client.soap.conference.dto.ConferenceSessionId rsid = new com.lanneria.android.client.soap.conference.dto.ConferenceSessionId(); rsid.mId = join.mConferenceSessionInfo.mId.mId;
        creds(g2).createConferenceService().joinConferenceSession(new com.lanneria.android.client.soap.conference.dto.JoinConferenceSession(rsid));
        creds(g2).createConferenceService().startCurrentConferenceSession(new com.lanneria.android.client.soap.conference.dto.StartCurrentConferenceSession());
        assertTrue(creds(g2).createNewMediaService().loadRoomInfo(new com.lanneria.android.client.soap.media.dto.LoadRoomInfo()).mReturn.mParticipants.get(0).mUserIsGuest);

        // register, recover, logout
        com.lanneria.android.client.soap.login.dto.RegisterUserWithDetails reg = new com.lanneria.android.client.soap.login.dto.RegisterUserWithDetails(); reg.mLogin = "eve@example.org"; reg.mFullName = "Eve";
        creds(null).createLoginService().registerUserWithDetails(reg);
        try { creds(null).createLoginService().registerUserWithDetails(reg); fail(); } catch (ApiException e) { assertEquals("USER_ALREADY_EXIST", reason(e, "registrationException")); }
        com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordToken rt = new com.lanneria.android.client.soap.userRecovery.dto.SendRecoveryPasswordToken(); rt.mArg0 = "nobody@example.org"; rt.mArg1 = "Example";
        try { creds(null).createUserRecoveryService().sendRecoveryPasswordToken(rt); fail(); } catch (ApiException e) { assertEquals("userNotFound", reason(e, "recoveryPasswordException")); }
        ca.createUserService().logout(new com.lanneria.android.client.soap.user.dto.Logout());
        try { com.lanneria.android.client.soap.user.UserWebServiceSoapBinding u = ca.createUserService(); u.suppressErrors(7); u.getCurrentProfile(new com.lanneria.android.client.soap.user.dto.GetCurrentProfile()); fail(); } catch (ApiException e) { assertEquals(2, e.getApiError().getLevel()); }
    }
}
