/*
 * Stands in for the box's CA manager service. It works from the box's CA state, read from
 * box-ca.json next to it on the class path (CA library and operators, the card in the slot and its
 * products, the CA services, the stored messages, the loader status), computes service statuses from
 * the card and its entitlements, processes an ECM of each service every crypto period, and tells the
 * client's CA callback what changes on the driver's device events: card, products, messages,
 * fingerprints (showing the card's identity), software updates (FSU sessions, for the CA system ID the
 * client set), EMM commands and the watermark (the chipset serial number as a bit pattern). Events
 * reach only the listeners the client registered with it. A registered CA system is handed the ECM
 * services scrambled for its CA system ID (their PMT, CA descriptor and entitlement status), told when
 * the card changes them and when it unregisters; the status it reports for a service becomes that
 * service's status event. It keeps the death recipients linked to it and tells them when the TV
 * input restarts (Robolectric never tells a local binder's death).
 */
package com.obteria.tvinput;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.ca.CAElementaryStream;
import com.obteria.amw.ca.CAElementaryStreamStatus;
import com.obteria.amw.ca.CAInstance;
import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAProductType;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAServiceEvent;
import com.obteria.amw.ca.CAServiceEventType;
import com.obteria.amw.ca.CAServiceStatus;
import com.obteria.amw.ca.CASmartCard;
import com.obteria.amw.ca.CASmartCardDataType;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.CASmartCardEventType;
import com.obteria.amw.ca.CASmartCardProductList;
import com.obteria.amw.ca.CASmartCardSector;
import com.obteria.amw.ca.CASmartCardSlot;
import com.obteria.amw.ca.CAStatus;
import com.obteria.amw.ca.ICAManagerService;
import com.obteria.amw.ca.ICAManagerServiceCallback;
import com.obteria.amw.ca.IFCPEvent;
import com.obteria.amw.ca.ObteriaCloakedCACardData;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMServiceStatus;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaCloakedCAOperatorInfo;
import com.obteria.amw.ca.ObteriaCloakedCAProduct;
import com.obteria.amw.ca.ObteriaCloakedCAService;
import com.obteria.amw.ca.ObteriaCloakedCAServiceEvent;
import com.obteria.amw.ca.ObteriaCloakedCAServiceStatus;
import com.obteria.amw.ca.ObteriaCloakedCAType;
import com.obteria.amw.ca.ObteriaCovertFingerprint;
import com.obteria.amw.ca.ObteriaECMStatus;
import com.obteria.amw.ca.ObteriaEMMEvent;
import com.obteria.amw.ca.ObteriaEMMEventType;
import com.obteria.amw.ca.ObteriaEMMStatus;
import com.obteria.amw.ca.ObteriaEnhancedOvertFingerprint;
import com.obteria.amw.ca.ObteriaFingerprintEvent;
import com.obteria.amw.ca.ObteriaFingerprintType;
import com.obteria.amw.ca.ObteriaLoaderStatus;
import com.obteria.amw.ca.ObteriaMessage;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.ObteriaMessagePriority;
import com.obteria.amw.ca.ObteriaMessageStatus;
import com.obteria.amw.ca.ObteriaMessageType;
import com.obteria.amw.ca.ObteriaServiceType;
import com.obteria.amw.ca.ObteriaStandardFingerprint;
import com.obteria.amw.ca.PMT;
import com.obteria.amw.ca.WatermarkRenderBitmapEvent;
import com.obteria.amw.ca.fsu.impl.FSUEventImpl;
import com.obteria.amw.ca.fsu.impl.FSUSessionImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoxCAService extends ICAManagerService.Stub {
    static final long CRYPTO_PERIOD_MS = 10000;
    final CAManager caManager = CAManager.getServerInstance();
    public final List<ObteriaMessage> messages = new ArrayList<>();
    ICAManagerServiceCallback callback;
    private final JSONObject state;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CASmartCard card;
    private final Map<Integer, List<ObteriaCloakedCAProduct>> sectors = new TreeMap<>();
    /** ECM and EMM counts of each operator, by CA system ID. */
    private final Map<Integer, int[]> counts = new LinkedHashMap<>();
    /** Service type name and ID of each monitored service; "-1" for the global monitoring. */
    private final Set<String> monitored = new HashSet<>();
    private int countListeners;
    private int serviceListeners;
    private int nextHandle = 1;
    /** The CA system ID of each registered CA system, by handle. */
    private final Map<Integer, Integer> systems = new TreeMap<>();
    /** The FTA services suspended (CASystem.FLAG_FTA_BLOCKING_* flags, 0: none) and the error code prefix shown. */
    public int ftaBlockingFlags;
    public String ftaErrorCodePrefix;
    private long lastReception;
    private boolean fingerprintDisplayHandled;
    /** The FSU session running, 0 when none. */
    public int fsuSession;
    /** The CA system ID the FSU events carry, as the client set it; 0: the operator's. */
    private int fsuCaSystemId;
    private int lastFsuSession;
    private final List<DeathRecipient> deathRecipients = new CopyOnWriteArrayList<>();

    BoxCAService() {
        try (InputStream in = BoxCAService.class.getResourceAsStream("box-ca.json")) {
            state = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject lib = state.optJSONObject("library");
        Map<String, String> capabilities = new LinkedHashMap<>();
        JSONObject caps = lib.optJSONObject("capabilities");
        for (Iterator<String> keys = caps.keys(); keys.hasNext(); ) {
            String key = keys.next();
            capabilities.put(key, caps.optString(key));
        }
        ObteriaCloakedCALibrary library = new ObteriaCloakedCALibrary(new ObteriaCloakedCAType(lib.optString("secureType")),
                lib.optString("build"), lib.optString("version"), capabilities);
        JSONArray operators = lib.optJSONArray("operators");
        ObteriaCloakedCAOperatorInfo[] infos = new ObteriaCloakedCAOperatorInfo[operators.length()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ObteriaCloakedCAOperatorInfo(operators.optInt(i));
            counts.put(operators.optInt(i), new int[2]);
        }
        library.setOperatorInfos(infos);
        caManager.caSystem.setLibrary(library);
        JSONObject l = state.optJSONObject("loader");
        caManager.caSystem.setLoaderStatus(new ObteriaLoaderStatus(l.optInt("systemId"), l.optInt("keyVersion"),
                l.optInt("signatureVersion"), l.optInt("variant"), l.optInt("subVariant"), l.optInt("manufacturerId"),
                l.optInt("hardwareVersion"), l.optInt("downloadId"), l.optInt("cssn"), l.optString("loaderVersion"),
                l.optInt("loaderType"), l.optString("bin2irdVersion"), l.optString("bin2irdSN"), date(l.optString("signTime")),
                date(l.optString("downloadTime")), l.optInt("durationSecs"), l.optString("keyStatus"), l.optString("isignSN"),
                l.optString("isignVersion"), l.optString("cdsn")));
        JSONArray products = state.optJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            sectors.computeIfAbsent(p.optInt("sector"), s -> new ArrayList<>()).add(new ObteriaCloakedCAProduct(
                    CAProductType.OBTERIA_CA, p.optInt("id"), date(p.optString("start")), p.optInt("days"),
                    p.optInt("days") > 0, p.optInt("caSystemId"), p.optInt("type"), p.optInt("source")));
        }
        card = new CASmartCard(cardData(), productList());
        caManager.setSlots(new CASmartCardSlot[]{new CASmartCardSlot(card, 0)});
        JSONArray stored = state.optJSONArray("messages");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject m = stored.optJSONObject(i);
            messages.add(new ObteriaMessage(m.optString("text"), type(m.optString("type")), ObteriaMessagePriority.NORMAL,
                    m.optBoolean("read") ? ObteriaMessageStatus.READ : ObteriaMessageStatus.NEW, date(m.optString("time")),
                    operator()));
        }
        caManager.caSystem.setMessages(messages.toArray(new ObteriaMessage[0]));
        handler.postDelayed(this::cryptoPeriod, CRYPTO_PERIOD_MS);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        deathRecipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return deathRecipients.remove(recipient);
    }

    /** The TV input restarts: this binder dies, and each recipient linked to it is told. */
    void die() {
        deathRecipients.forEach(DeathRecipient::binderDied);
        deathRecipients.clear();
    }

    /** Keeps the client's CA callback and tells it the IFCP image state. */
    void connect(ICAManagerServiceCallback callback) throws RemoteException {
        this.callback = callback;
        JSONObject ifcp = state.optJSONObject("ifcp");
        callback.onIFCPEvent(new IFCPEvent(ifcp.optString("image"), ifcp.optString("progress")));
    }

    private static Date date(String instant) {
        return Date.from(Instant.parse(instant));
    }

    private static ObteriaMessageType type(String name) {
        for (ObteriaMessageType type : new ObteriaMessageType[]{ObteriaMessageType.MAIL,
                ObteriaMessageType.ANNOUNCEMENT, ObteriaMessageType.ATTRIBUTED}) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown message type " + name);
    }

    private int operator() {
        return counts.keySet().iterator().next();
    }

    private ObteriaCloakedCACardData cardData() {
        JSONObject d = state.optJSONObject("card");
        return new ObteriaCloakedCACardData(CASmartCardDataType.OBTERIA_CA, d.optString("nationality"),
                d.optString("clientId"), d.optString("shortClientId"), d.optLong("sn"), d.optInt("cssn"), d.optInt("lockId"),
                bytes(d.optString("tms")), d.optString("download"), d.optString("secureCore"), d.optString("cdsn"));
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private CASmartCardProductList productList() {
        List<CASmartCardSector> list = new ArrayList<>();
        sectors.forEach((id, products) -> list.add(new CASmartCardSector(id, products.toArray(new ObteriaCloakedCAProduct[0]))));
        return new CASmartCardProductList(list.toArray(new CASmartCardSector[0]));
    }

    private boolean cardInserted() {
        return caManager.getSlots()[0].getSmartCard() == card;
    }

    private ObteriaCloakedCAProduct product(int id) {
        for (List<ObteriaCloakedCAProduct> products : sectors.values()) {
            for (ObteriaCloakedCAProduct product : products) {
                if (product.getId() == id) {
                    return product;
                }
            }
        }
        return null;
    }

    private ObteriaCloakedCAService service(JSONObject s) {
        ObteriaServiceType type = ObteriaServiceType.getByName(s.optString("type"));
        ObteriaCloakedCAServiceStatus status;
        if (ObteriaServiceType.ECM.equals(type)) {
            ObteriaCloakedCAProduct product = product(s.optInt("product"));
            boolean entitled = status(s) == CAStatus.ALLOWED;
            CAStatus caStatus = new CAStatus(status(s));
            JSONArray streams = s.optJSONArray("streams");
            CAElementaryStreamStatus[] esStatuses = new CAElementaryStreamStatus[streams.length()];
            for (int i = 0; i < esStatuses.length; i++) {
                int ecmPid = streams.optJSONArray(i).optInt(1);
                esStatuses[i] = new CAElementaryStreamStatus(new CAElementaryStream(streams.optJSONArray(i).optInt(0),
                        new int[]{ecmPid}), caStatus, new ObteriaECMStatus[]{
                        new ObteriaECMStatus(ecmPid, caStatus, new CAInstance(s.optInt("caSystemId")))});
            }
            int remainingDays = product == null ? 0 : Math.max(0, product.getDuration()
                    - (int) ((System.currentTimeMillis() - product.getStartDate().getTime()) / 86400000L));
            status = new ObteriaCloakedCAServiceStatus(!cardInserted() ? "No card" : entitled ? "Descrambling" : "Not entitled",
                    new ObteriaCloakedCAECMServiceStatus(esStatuses, product != null, s.optInt("product"), remainingDays));
        } else {
            status = new ObteriaCloakedCAServiceStatus(cardInserted() ? s.optString("status") : "No card",
                    (ObteriaEMMStatus[]) null);
        }
        CAService service = new CAService("dvb://" + s.optInt("onid") + "." + s.optInt("tsid") + "." + s.optInt("sid"),
                s.optInt("onid"), s.optInt("tsid"), s.optInt("sid"), 0, null, CAService.CAServiceMode.LIVE, s.optInt("handle"), 0);
        return new ObteriaCloakedCAService(s.optInt("id"), s.optInt("handle"), type, s.optBoolean("enabled", true), status, service);
    }

    /** The CA status of an ECM service: allowed while the card in the slot is entitled to its product. */
    private int status(JSONObject s) {
        ObteriaCloakedCAProduct product = product(s.optInt("product"));
        return cardInserted() && product != null && product.isEntitled() ? CAStatus.ALLOWED : CAStatus.DISALLOWED;
    }

    private static int[] caDescriptor(int caSystemId, int ecmPid) {
        return new int[]{9, 4, caSystemId >> 8, caSystemId & 0xff, 0xe0 | ecmPid >> 8, ecmPid & 0xff};
    }

    /** The PMT section of an ECM service: its streams, each with the CA descriptor of its ECM PID. */
    private static PMT pmt(JSONObject s) {
        JSONArray streams = s.optJSONArray("streams");
        ByteBuffer b = ByteBuffer.allocate(16 + 11 * streams.length());
        b.put((byte) 2).putShort((short) (0xb00d + 11 * streams.length())).putShort((short) s.optInt("sid"))
                .put((byte) 0xc1).putShort((short) 0).putShort((short) (0xe000 | streams.optJSONArray(0).optInt(0)))
                .putShort((short) 0xf000);
        for (int i = 0; i < streams.length(); i++) {
            b.put((byte) (i == 0 ? 2 : 4)).putShort((short) (0xe000 | streams.optJSONArray(i).optInt(0))).putShort((short) 0xf006);
            for (int d : caDescriptor(s.optInt("caSystemId"), streams.optJSONArray(i).optInt(1))) {
                b.put((byte) d);
            }
        }
        int crc = -1;
        for (int i = 0; i < b.position(); i++) {
            crc ^= (b.get(i) & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
            }
        }
        return new PMT(b.putInt(crc).array());
    }

    /** Tells a CA system of each ECM service scrambled for it: 0 created, 1 updated, 2 closed. */
    private void systemServices(int caSystemId, int change) throws RemoteException {
        JSONArray services = state.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.optJSONObject(i);
            if (s.optInt("caSystemId") == caSystemId && s.has("streams")) {
                int[] descriptor = caDescriptor(caSystemId, s.optJSONArray("streams").optJSONArray(0).optInt(1));
                if (change == 0) {
                    callback.onServiceCreated(service(s), pmt(s), descriptor, status(s), caSystemId);
                } else if (change == 1) {
                    callback.onServiceUpdated(service(s), pmt(s), descriptor, status(s), caSystemId);
                } else {
                    callback.onServiceClosed(service(s), caSystemId);
                }
            }
        }
    }

    private interface Change {
        void run() throws RemoteException;
    }

    /** Sends the change after the client's call has returned. */
    private void post(Change change) {
        handler.post(() -> {
            try {
                change.run();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void monitor(ObteriaCloakedCAService service, int caSystemId, String info) throws RemoteException {
        if (monitored.contains("-1") || monitored.contains(service.getType().getName() + service.getId())) {
            callback.onMonitoringEvent(new ObteriaCloakedCAECMEMMMonitoringEvent(service, caSystemId, info));
        }
    }

    private void sendCounts() throws RemoteException {
        if (countListeners > 0) {
            ObteriaCloakedCAECMEMMCountEvent event = new ObteriaCloakedCAECMEMMCountEvent();
            List<ObteriaCloakedCAECMEMMCountEvent.OperatorInfo> infos = new ArrayList<>();
            counts.forEach((id, count) -> infos.add(new ObteriaCloakedCAECMEMMCountEvent.OperatorInfo(id, count[0], count[1])));
            event.operatorInfo = infos.toArray(new ObteriaCloakedCAECMEMMCountEvent.OperatorInfo[0]);
            callback.onEcmEmmCountEvent(event);
        }
    }

    /** Each crypto period every ECM service gets an ECM; the card decides what comes of it. */
    private void cryptoPeriod() {
        handler.postDelayed(this::cryptoPeriod, CRYPTO_PERIOD_MS);
        if (callback == null) {
            return;
        }
        try {
            JSONArray services = state.optJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                ObteriaCloakedCAService service = service(services.optJSONObject(i));
                if (ObteriaServiceType.ECM.equals(service.getType())) {
                    int caSystemId = services.optJSONObject(i).optInt("caSystemId");
                    counts.get(caSystemId)[0]++;
                    CAElementaryStreamStatus es = service.getStatus().getObteriaCloakedCAECMServiceStatus()
                            .getElementaryStreamStatuses()[0];
                    monitor(service, caSystemId, String.format("ECM 0x%04X: %s", es.getElementaryStream().getEcmPids()[0],
                            service.getStatus().getGlobalStatus()));
                }
            }
            sendCounts();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An EMM for the card reached the box: counted, shown to the EMM services' monitors. */
    private void emm(int caSystemId, String info) throws RemoteException {
        if (!cardInserted()) {
            throw new IllegalStateException("no card inserted");
        }
        counts.get(caSystemId)[1]++;
        JSONArray services = state.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            ObteriaCloakedCAService service = service(services.optJSONObject(i));
            if (ObteriaServiceType.EMM.equals(service.getType())) {
                monitor(service, caSystemId, info);
            }
        }
        sendCounts();
    }

    private void cardEvent(CASmartCardEventType type, boolean nationalityChanged) throws RemoteException {
        CASmartCardSlot slot = caManager.getSlots()[0];
        callback.onCASmartCardEvent(new CASmartCardEvent(type, slot, slot.getSmartCard(),
                cardInserted() ? card.getProductList() : null, nationalityChanged));
    }

    private void servicesChanged() throws RemoteException {
        for (int caSystemId : new ArrayList<>(systems.values())) {
            systemServices(caSystemId, 1);
        }
        if (serviceListeners > 0) {
            for (ObteriaCloakedCAService service : getObteriaCloakedCAServices()) {
                callback.onObteriaCloakedCAServiceEvent(new ObteriaCloakedCAServiceEvent(
                        ObteriaCloakedCAServiceEvent.TYPE_UPDATED, service, service.getStatus()));
            }
        }
    }

    /** Device event: a mail for the box arrives. */
    public void mail(String text) throws RemoteException {
        receive(new ObteriaMessage(text, ObteriaMessageType.MAIL, ObteriaMessagePriority.NORMAL, ObteriaMessageStatus.NEW,
                receptionTime(), operator()));
    }

    /** Reception times identify the messages, so no two are the same. */
    private Date receptionTime() {
        lastReception = Math.max(System.currentTimeMillis(), lastReception + 1);
        return new Date(lastReception);
    }

    private void receive(ObteriaMessage message) throws RemoteException {
        messages.add(message);
        callback.onMessageEvent(new ObteriaMessageEvent(message), false);
    }

    ObteriaMessage message(long receptionTime) {
        for (ObteriaMessage message : messages) {
            if (message.getReceptionTime().getTime() == receptionTime) {
                return message;
            }
        }
        return null;
    }

    /** Device event "sector id days": an EMM gives the card the product for that many days (0: not entitled). */
    public void product(String args) throws RemoteException {
        String[] a = args.split(" ");
        int sector = Integer.parseInt(a[0]);
        int id = Integer.parseInt(a[1]);
        int days = Integer.parseInt(a[2]);
        emm(operator(), "EMM: product " + id + " for " + days + " days");
        List<ObteriaCloakedCAProduct> products = sectors.computeIfAbsent(sector, s -> new ArrayList<>());
        products.removeIf(p -> p.getId() == id);
        products.add(new ObteriaCloakedCAProduct(CAProductType.OBTERIA_CA, id, new Date(), days, days > 0, operator(), 1, 2));
        card.setProductList(productList());
        cardEvent(CASmartCardEventType.SMARTCARD_PRODUCT_LIST_EVENT, false);
        servicesChanged();
    }

    /** Device event "field value": an EMM changes one field of the card's data (a key of "card" in box-ca.json). */
    public void cardData(String args) throws RemoteException, JSONException {
        String[] a = args.split(" ", 2);
        emm(operator(), "EMM: " + a[0] + " " + a[1]);
        JSONObject data = state.optJSONObject("card");
        boolean nationalityChanged = a[0].equals("nationality") && !a[1].equals(data.optString("nationality"));
        data.put(a[0], a[1]);
        card.setData(cardData());
        cardEvent(CASmartCardEventType.SMARTCARD_DATA_EVENT, nationalityChanged);
    }

    /**
     * Device event "type [value]": an EMM command for the box (type an ObteriaEMMEventType name; value the PIN
     * code of the PIN types, the locator of SELECT_SERVICE and RECONNECT_TO_SERVICE, the hex data of USER_EMM).
     */
    public void emmCommand(String args) throws RemoteException, ReflectiveOperationException {
        String[] a = args.split(" ", 2);
        ObteriaEMMEventType type = (ObteriaEMMEventType) ObteriaEMMEventType.class.getField(a[0]).get(null);
        int code = type.getValue();
        emm(operator(), "EMM: " + args);
        callback.onCAEMMEvent(new ObteriaEMMEvent(new CAInstance(operator()), type,
                code == ObteriaEMMEventType.INSTALLATION_PIN_CODE_EMMEVENT || code == ObteriaEMMEventType.PARENTAL_PIN_CODE_EMMEVENT
                        ? a[1] : null, 0,
                code == ObteriaEMMEventType.SELECT_SERVICE_EMMEVENT || code == ObteriaEMMEventType.RECONNECT_TO_SERVICE_EMMVENT
                        ? a[1] : null, code, code == ObteriaEMMEventType.USER_EMMEVENT ? bytes(a[1]) : null));
    }

    /** Device event: the card is taken out of the slot or put back. */
    public void insertCard(boolean inserted) throws RemoteException {
        // With no card, the reader reports a card object with empty data and no products.
        caManager.setSlots(new CASmartCardSlot[]{new CASmartCardSlot(inserted ? card : new CASmartCard(
                new ObteriaCloakedCACardData(CASmartCardDataType.OBTERIA_CA, "", "", "", 0, 0, 0, new byte[0], "", "", ""),
                null), 0)});
        cardEvent(CASmartCardEventType.SMARTCARD_SLOT_EVENT, false);
        if (inserted) {
            cardEvent(CASmartCardEventType.SMARTCARD_DATA_EVENT, false);
            cardEvent(CASmartCardEventType.SMARTCARD_PRODUCT_LIST_EVENT, false);
        }
        servicesChanged();
    }

    /**
     * Device event "STANDARD|ENHANCED|COVERT seconds coverage% [x% y% font-colour background-colour] [FLASH]":
     * an EMM asks for the fingerprint, which shows the card's client ID (covert: its CSSN in 11 digits).
     */
    public void fingerprint(String args) throws RemoteException {
        String[] a = args.split(" ");
        if (!fingerprintDisplayHandled) {
            throw new IllegalStateException("the box shows fingerprints itself");
        }
        emm(operator(), "EMM: fingerprint");
        ObteriaCloakedCACardData data = card.getData();
        int seconds = Integer.parseInt(a[1]);
        int coverage = Integer.parseInt(a[2]);
        boolean flash = args.endsWith(" FLASH");
        switch (a[0]) {
            case "COVERT":
                callback.onFingerprintReceived(new ObteriaFingerprintEvent(new ObteriaCovertFingerprint(
                        String.format("%011d", Integer.toUnsignedLong(data.getCSSN())), seconds, coverage, flash,
                        ObteriaFingerprintType.COVERT)));
                break;
            case "ENHANCED":
                callback.onFingerprintReceived(new ObteriaFingerprintEvent(null, new ObteriaEnhancedOvertFingerprint(
                        data.getClientId(), seconds, coverage, flash, Integer.parseInt(a[3]), Integer.parseInt(a[4]),
                        Color.parseColor(a[6]), Color.parseColor(a[5]), 0, ObteriaFingerprintType.ENHANCED_OVERT)));
                break;
            default:
                callback.onFingerprintReceived(new ObteriaFingerprintEvent(new ObteriaStandardFingerprint(
                        data.getClientId(), seconds, coverage, flash, ObteriaFingerprintType.STANDARD), null));
        }
    }

    /** Device event: the head-end shows or hides the fingerprint. */
    public void fingerprintDisplay(boolean visible) throws RemoteException {
        callback.onFingerprintDisplayChanged(visible);
    }

    /**
     * Device event "INFORM seconds-before-tuning minutes-on-transponder repetition-seconds [FORCED]"
     * (starts an FSU session), "TUNE" or "RESULT code" (ends it).
     */
    public void fsu(String args) throws RemoteException {
        String[] a = args.split(" ");
        if (!a[0].equals("INFORM") && fsuSession == 0) {
            throw new IllegalStateException("no FSU session");
        }
        JSONObject transponder = state.optJSONObject("fsu");
        int fsuCaSystem = fsuCaSystemId != 0 ? fsuCaSystemId : operator();
        switch (a[0]) {
            case "INFORM":
                fsuSession = ++lastFsuSession;
                callback.onFSUEvent(FSUEventImpl.makeInformUserToReceiveDataFSUEvent(new FSUSessionImpl(fsuSession),
                        fsuCaSystem, 0, args.endsWith(" FORCED"), Integer.parseInt(a[1]), Integer.parseInt(a[2]),
                        Integer.parseInt(a[3])));
                break;
            case "TUNE":
                callback.onFSUEvent(FSUEventImpl.makeDisplayMessageAndTuneFSUEvent(new FSUSessionImpl(fsuSession),
                        fsuCaSystem, 1, transponder.optInt("sid"), transponder.optInt("tsid"), transponder.optInt("onid")));
                break;
            default:
                callback.onFSUEvent(FSUEventImpl.makeReportResultAndTuneBackFSUEvent(new FSUSessionImpl(fsuSession),
                        fsuCaSystem, 2, Integer.decode(a[1])));
                fsuSession = 0;
        }
    }

    /** Device event "seconds coverage% [FLASH] [BANNER] text": an announcement arrives. */
    public void announcement(String args) throws RemoteException {
        String[] a = args.split(" ");
        int i = 2;
        while (a[i].equals("FLASH") || a[i].equals("BANNER")) {
            i++;
        }
        List<String> flags = Arrays.asList(a).subList(2, i);
        receive(new ObteriaMessage(String.join(" ", Arrays.asList(a).subList(i, a.length)), ObteriaMessageType.ANNOUNCEMENT,
                ObteriaMessagePriority.NORMAL, ObteriaMessageStatus.NEW, receptionTime(), operator(), Integer.parseInt(a[1]),
                Integer.parseInt(a[0]) * 1000, flags.contains("FLASH"), flags.contains("BANNER")));
    }

    /** Device event "seconds alpha%": the watermark, one 8-pixel square per set bit of the chipset's CSSN. */
    public void watermark(String args) throws RemoteException {
        String[] a = args.split(" ");
        int cssn = state.optJSONObject("card").optInt("cssn");
        Bitmap bitmap = Bitmap.createBitmap(32 * 8, 8, Bitmap.Config.ALPHA_8);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.setPixel(x, y, (cssn >>> (31 - x / 8) & 1) != 0 ? Color.WHITE : Color.TRANSPARENT);
            }
        }
        sendWatermark(bitmap, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
    }

    /**
     * In one process the event is not parcelled, and only its parcel form maps the shared memory into
     * a bitmap, so the box hands the bitmap over as it is.
     */
    void sendWatermark(Bitmap bitmap, int seconds, int alphaPercent) throws RemoteException {
        callback.onWatermarkRenderBitmapEvent(new WatermarkRenderBitmapEvent(bitmap.getConfig().name(), seconds,
                bitmap.getWidth(), bitmap.getHeight(), alphaPercent, null) {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        });
    }

    @Override
    public synchronized int registerCASystem(int caSystemID, String caSystemName) {
        systems.put(nextHandle, caSystemID);
        post(() -> systemServices(caSystemID, 0));
        return nextHandle++;
    }

    /** The CA system's services are closed before the call returns, while the client still has its handler. */
    @Override
    public void unregisterCASystem(int caSystemHandle) throws RemoteException {
        Integer caSystemId = systems.remove(caSystemHandle);
        if (caSystemId != null) {
            systemServices(caSystemId, 2);
        }
    }

    /** The status a CA system reports for one of its services (the request ID is the service's handle). */
    @Override
    public void onServiceStatus(int handle, int requestID, CAStatus status) throws RemoteException {
        JSONArray services = state.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.optJSONObject(i);
            if (s.optInt("handle") == requestID && s.optInt("caSystemId") == systems.getOrDefault(handle, -1)) {
                ObteriaCloakedCAService service = service(s);
                service.setCAServiceStatus(new CAServiceStatus(status));
                callback.onCAServiceEvent(new CAServiceEvent(service.getServiceStatus(),
                        CAServiceEventType.SERVICE_STATUS_UPDATED, service));
            }
        }
    }

    @Override
    public CAService[] getCAServices() {
        JSONArray pvr = state.optJSONArray("pvr");
        CAService[] services = new CAService[pvr.length()];
        for (int i = 0; i < services.length; i++) {
            JSONObject s = pvr.optJSONObject(i);
            services[i] = new CAService("", 0, 0, 0, 0, new CAServiceStatus(new CAStatus(CAStatus.ALLOWED), s.optInt("mode"),
                    new CAStatus(s.optString("status"))), s.optInt("mode"), 0, s.optInt("pvrHandle"));
        }
        return services;
    }

    @Override
    public void allowFTAServices() {
        ftaBlockingFlags = 0;
        ftaErrorCodePrefix = null;
    }

    @Override
    public void disallowFTAServices(String errorCodePrefix, int flags) {
        ftaBlockingFlags = flags;
        ftaErrorCodePrefix = errorCodePrefix;
    }

    @Override
    public void setFSUCASystemId(int operatorCaSystemId) {
        fsuCaSystemId = operatorCaSystemId;
    }

    @Override
    public void cancelFSU(int fsuSessionId) {
        if (fsuSessionId == fsuSession) {
            fsuSession = 0;
        }
    }

    @Override
    public ObteriaCloakedCAService[] getObteriaCloakedCAServices() {
        JSONArray services = state.optJSONArray("services");
        ObteriaCloakedCAService[] result = new ObteriaCloakedCAService[services.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = service(services.optJSONObject(i));
        }
        return result;
    }

    @Override
    public void addMonitoringListener(String serviceTypeName, int serviceId, int[] events) {
        monitored.add(serviceId == -1 ? "-1" : serviceTypeName + serviceId);
    }

    @Override
    public void removeMonitoringListener(String serviceTypeName, int serviceId) {
        monitored.remove(serviceId == -1 ? "-1" : serviceTypeName + serviceId);
    }

    @Override
    public void handleFingerprintDisplay(boolean enable) {
        fingerprintDisplayHandled = enable;
    }

    @Override
    public void addECMEMMCountListener() {
        countListeners++;
        handler.post(() -> {
            try {
                sendCounts();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public void removeECMEMMCountListener() {
        countListeners = Math.max(0, countListeners - 1);
    }

    @Override
    public void addObteriaCloakedCAServiceListener(int[] events) {
        serviceListeners++;
    }

    @Override
    public void removeObteriaCloakedCAServiceListener() {
        serviceListeners = Math.max(0, serviceListeners - 1);
    }
}
