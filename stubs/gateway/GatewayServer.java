/*
 * Stand-in for the home gateway / cloud relay: keeps one home (stubs/gateway/home.json) in memory,
 * speaks the app's frames (4-byte big-endian length + UTF-8 JSON {"code":N,"data":...}) over TCP,
 * answers each command from the request and the home, and pushes the state changes that follow
 * to every logged-in session. On request (startLan) it also stands in for the gateway on the home's
 * LAN: it answers the app's search and takes the same frames on the LAN port.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.EZOpenSDK;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Runs a scripted home gateway over TCP, with one Session thread per accepted connection on the
 * relay port and, after startLan, the loopback LAN port too. Each session reads length-prefixed
 * frames and passes them to handle while holding the lock on mHome, so that lock serialises every
 * change to the shared home data, as do the test hooks unplug and deviceInfo. A frame without a
 * code is answered as the homeId handshake. Before login, only code 1 with act up to 5 other than
 * 4 is served, and other frames are dropped; once account sets the session's phone, handle routes
 * each frame by code to the user, device, quick-control, scene, program or timing handlers. These
 * edit the home tables in place, because list returns the table's own element objects. Results go
 * back to the caller through send, or to every logged-in session through broadcast. stop closes
 * the server socket and joins its acceptor thread, then does the same for the LAN side, before the
 * port can be bound again.
 */
public class GatewayServer {
    private static final String[] DEVICE_KEYS = {"id", "name", "type", "devType", "state", "roomId", "gwId", "binId", "pwd"};
    private static final String[] B3_TYPES = {"co2", "h", "pm", "t", "tvoc"};
    private static final String[] B3_NAMES = {"CO2", "湿度", "PM2.5", "温度", "TVOC"};
    /** 命令字到设备信息字段的对应（未列出的命令字即字段名），以及指令值的换算 */
    private static final Map<String, String> FIELDS = JSON.parseObject("{'airbox.flow':'wind','airbox.opt':'model',"
            + "'airbox.upDown':'swing','airbox.desire':'setT','nather.import':'importWin','nather.output':'outWin',"
            + "'humidifier.wind':'win','hope.specific':'songId','hope.model':'loopMode','hope.progress':'progress',"
            + "'shp.state':'period'}", Map.class);
    private static final Map<String, String> VALUES = JSON.parseObject("{'Low':'L','Mid':'M','High':'H','fan':'Fan',"
            + "'airbox.upDown.on':'1','airbox.upDown.off':'0',"
            + "'low':'1','mid':'2','high':'3','auto':'1','hand':'2','handA':'3','handB':'4','~on':'开','~off':'关'}", Map.class);

    private final ServerSocket mServer;
    private final Thread mAcceptor;
    private final JSONObject mHome;
    private final List<Session> mSessions = new CopyOnWriteArrayList<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final Random mRandom = new Random();
    /** 家庭在摄像头云上的账号（access token），网关运行期间不变 */
    private final String mVideoToken;
    /** 局域网一侧（startLan）：TCP 9100 上的帧与 UDP 10200 上的搜索 */
    private ServerSocket mLanServer;
    private Thread mLanAcceptor;
    private DatagramSocket mSearch;
    private Thread mSearcher;

    private class Session extends Thread {
        final Socket socket;
        final DataOutputStream out;
        String phone;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    String text = new String(body, StandardCharsets.UTF_8);
                    System.out.println("<< " + text);
                    synchronized (mHome) {
                        handle(this, JSON.parseObject(text));
                    }
                }
            } catch (Exception e) {
                // 连接断开或帧无法解析：结束该会话
            } finally {
                mSessions.remove(this);
                close();
            }
        }

        synchronized void send(int code, Object data) {
            JSONObject frame = new JSONObject();
            frame.put("code", code);
            frame.put("data", data);
            write(frame.toJSONString());
        }

        synchronized void write(String text) {
            try {
                byte[] body = text.getBytes(StandardCharsets.UTF_8);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                System.out.println(">> " + text);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private GatewayServer(int port) throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream("/gateway/home.json")) {
            mHome = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        long now = System.currentTimeMillis() / 1000;
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        for (String log : new String[]{"alarmLog", "programLog"}) {
            for (JSONObject entry : list(log)) {
                entry.put("time", Math.max(dayStart, now - 60L * (Integer) entry.remove("ago")));
            }
        }
        mVideoToken = "at." + mHome.getString("homeId") + "." + Long.toHexString(mRandom.nextLong());
        mServer = new ServerSocket(port);
        mAcceptor = acceptor(mServer);
    }

    /** 接收线程：每个连接一个会话，帧的处理与端口无关 */
    private Thread acceptor(ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    mSessions.add(session);
                    session.start();
                } catch (IOException ignored) {
                }
            }
        }, "gateway");
        acceptor.setDaemon(true);
        acceptor.start();
        return acceptor;
    }

    /** 在本机端口上启动（0 为任一空闲端口） */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public void stop() throws IOException {
        mServer.close();
        try {
            mAcceptor.join(); // 端口在接收线程离开 accept() 后才释放，之后可在同一端口重启
            stopLan();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Session session : mSessions) {
            session.close();
        }
    }

    /**
     * 局域网一侧，端口固定（同 ClientBroadcastSocketSync 与 AppConstant.PORT_LAN），只在调用时占用，stop() 时释放：
     * UDP 127.0.0.1:10200 上应答搜索 "mj"，把 {"mj":"<homeId>"} 发到发送方地址的 10202 端口；
     * TCP 127.0.0.1:9100 上接收 App 的帧，处理同中转端口（局域网上 App 不发 homeId 握手）
     */
    public void startLan() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        mLanServer = new ServerSocket(9100, 50, local);
        mLanAcceptor = acceptor(mLanServer);
        mSearch = new DatagramSocket(10200, local);
        mSearcher = new Thread(() -> {
            while (!mSearch.isClosed()) {
                try {
                    DatagramPacket search = new DatagramPacket(new byte[50], 50);
                    mSearch.receive(search);
                    if ("mj".equals(new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8))) {
                        byte[] reply = new JSONObject().fluentPut("mj", mHome.getString("homeId")).toJSONString()
                                .getBytes(StandardCharsets.UTF_8);
                        mSearch.send(new DatagramPacket(reply, reply.length, search.getAddress(), 10202));
                        System.out.println("search from " + search.getAddress().getHostAddress() + " answered");
                    }
                } catch (IOException ignored) {
                }
            }
        }, "gateway-search");
        mSearcher.setDaemon(true);
        mSearcher.start();
    }

    private void stopLan() throws IOException, InterruptedException {
        if (mLanServer != null) {
            mLanServer.close();
            mSearch.close();
            mLanAcceptor.join();
            mSearcher.join(); // 同 TCP：端口在线程离开 receive() 后才释放
        }
    }

    /** 有已登录的会话连在本机这个端口上（如局域网一侧的 9100） */
    public boolean loggedInOn(int port) {
        for (Session session : mSessions) {
            if (session.phone != null && session.socket.getLocalPort() == port) {
                return true;
            }
        }
        return false;
    }

    /** 最近一次发给该手机号的短信验证码（测试用；用户从短信里读到） */
    public String lastSms(String phone) {
        return mSmsCodes.get(phone);
    }

    /** 向该手机号已登录的会话推送服务器通知（如 0 = 在其他地方登录） */
    public void notice(String phone, int code) {
        for (Session session : mSessions) {
            if (phone.equals(session.phone)) {
                session.send(32, code);
            }
        }
    }

    /** 设备掉线：状态置空并推送给已登录的会话（如同设备断电） */
    public void unplug(String devId) {
        synchronized (mHome) {
            JSONObject dev = device(devId);
            dev.remove("state");
            broadcast(5, info(dev, devId, dev.getString("type")));
        }
    }

    /** 网关记下的设备信息（副本） */
    public JSONObject deviceInfo(String devId) {
        synchronized (mHome) {
            return (JSONObject) device(devId).getJSONObject("devInfo").clone();
        }
    }

    public static void main(String[] args) throws IOException {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 10002);
        server.startLan();
        System.out.println("gateway stand-in listening on " + server.port() + ", on the LAN side on 127.0.0.1:9100");
    }

    /* < 帧分发 >---- */

    private void handle(Session s, JSONObject frame) {
        if (!frame.containsKey("code")) {
            // 外网中转：家庭 id 对上则应答，否则本地网关未连云
            if (mHome.getString("homeId").equals(frame.getString("homeId"))) {
                s.write(frame.toJSONString());
            } else {
                s.send(32, 26);
            }
            return;
        }
        int code = frame.getIntValue("code");
        JSONObject d = frame.getJSONObject("data");
        if (code == 1 && d.getIntValue("act") <= 5 && d.getIntValue("act") != 4) {
            account(s, d);
        } else if (s.phone == null || code == 0) {
            return;
        } else if (code == 1) {
            user(s, d);
        } else if (code == 2) {
            convenient(s, d);
        } else if (code == 3) {
            scene(d);
        } else if (code == 4) {
            program(s, d);
        } else if (code == 5) {
            command(s, d);
        } else if (code == 6 && d.getIntValue("act") == 14) {
            JSONArray accepted = new JSONArray();
            for (JSONObject item : d.getJSONArray("list").toJavaList(JSONObject.class)) {
                JSONObject channel = find(channels(null), "id", item.getString("id"));
                if (channel != null) {
                    channel.put("hiden", item.getBooleanValue("hiden"));
                    accepted.add(pick(channel, "id", "hiden"));
                }
            }
            broadcast(6, array(14, accepted));
        } else if (code == 9) {
            timing(s, d);
        }
    }

    /** 登录、短信验证码、注册、找回密码 */
    private void account(Session s, JSONObject d) {
        int act = d.getIntValue("act");
        String phone = d.getString("phone");
        JSONObject user = find(list("users"), "phone", phone);
        if ((act == 0 || act == 2 || act == 5) && user == null) {
            s.send(32, 2);
        } else if ((act == 1 || act == 3) && user != null) {
            s.send(32, 3);
        } else if (act == 0) {
            if (!user.getString("pwd").equals(d.getString("pwd"))) {
                s.send(32, 1);
            } else if (user.getIntValue("jur") == 3) {
                s.send(32, 9);
            } else {
                // 同一账号在别处的会话收到通知 0 并退出登录
                for (Session other : mSessions) {
                    if (other != s && phone.equals(other.phone)) {
                        other.send(32, 0);
                        other.phone = null;
                    }
                }
                s.phone = phone;
                JSONObject reply = pick(user, "phone", "name", "jur", "imagePath");
                reply.put("act", 0);
                reply.put("homeId", mHome.getString("homeId"));
                s.send(1, reply);
            }
        } else if (act == 1 || act == 5) {
            String sms = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(phone, sms);
            System.out.println("SMS to " + phone + ": " + sms);
            s.send(1, ack(act));
        } else if (mSmsCodes.get(phone) == null) {
            s.send(32, 8);
        } else if (!mSmsCodes.get(phone).equals(d.getString("sms"))) {
            s.send(32, 7);
        } else {
            mSmsCodes.remove(phone);
            if (act == 3) {
                user = pick(d, "phone", "pwd", "name");
                user.put("jur", 1);
                user.put("sort", new JSONArray());
                mHome.getJSONArray("users").add(user);
            } else {
                user.put("pwd", d.getString("nePwd"));
            }
            s.send(1, ack(act));
        }
    }

    /** 登录后的用户类命令（code 1） */
    private void user(Session s, JSONObject d) {
        int act = d.getIntValue("act");
        JSONObject me = find(list("users"), "phone", s.phone);
        JSONObject target = find(list("users"), "phone", d.getString("phone"));
        String devId = d.getString("devId");
        switch (act) {
            case 6: // the push id travels in thirdId; the user's own thirdId is the doorbell account (act 40)
                me.put("pushId", d.getString("thirdId"));
                break;
            case 16: {
                JSONArray devices = new JSONArray();
                for (JSONObject dev : list("devices")) {
                    JSONObject item = pick(dev, DEVICE_KEYS);
                    if (!"b3".equals(dev.getString("type"))) {
                        devices.add(item);
                        continue;
                    }
                    JSONObject info = dev.getJSONObject("devInfo");
                    for (int i = 0; i < B3_TYPES.length; i++) {
                        JSONObject part = (JSONObject) item.clone();
                        part.put("id", dev.getString("id") + "," + i);
                        part.put("devType", B3_TYPES[i]);
                        part.put("name", dev.getString("name") + B3_NAMES[i]);
                        part.put("state", info.getString(B3_TYPES[i]));
                        devices.add(part);
                    }
                }
                JSONObject all = new JSONObject();
                all.put("deviceLists", devices);
                all.put("roomInfos", mHome.getJSONArray("rooms"));
                s.send(7, all);
                break;
            }
            case 17:
                if (target != null) {
                    s.send(1, reply(act, target, "phone", "imagePath", "headImage"));
                }
                break;
            case 18: {
                JSONObject dev = device(devId);
                if (dev != null && dev.containsKey("channels")) {
                    JSONObject bean = array(12, dev.getJSONArray("channels"));
                    bean.put("devId", devId);
                    s.send(6, bean);
                } else if (dev != null) {
                    s.send(5, info(dev, devId, d.getString("type")));
                }
                break;
            }
            case 19: {
                JSONObject dev = device(devId);
                if (dev != null) {
                    JSONObject bean = array(6, dev.getJSONArray("songs"));
                    bean.put("devId", devId);
                    s.send(6, bean);
                }
                break;
            }
            case 20: {
                JSONArray users = new JSONArray();
                for (JSONObject user : list("users")) {
                    users.add(pick(user, "phone", "name", "jur", "imagePath", "doorAlarm", "thirdId"));
                }
                s.send(6, array(0, users));
                break;
            }
            case 21:
            case 22:
                logs(s, d, act == 21 ? "programLog" : "alarmLog", act - 20);
                break;
            case 23:
                s.send(6, array(7, mHome.getJSONArray("doorRelations")));
                break;
            case 25: {
                // 家庭的摄像头云账号：已添加的摄像头都在该账号（access token）下
                for (JSONObject camera : list("cameras")) {
                    if (camera.getBooleanValue("added")) {
                        EZOpenSDK.addDeviceToAccount(mVideoToken, camera.getString("serial"), camera.getString("code"));
                    }
                }
                s.send(1, ack(act).fluentPut("thirdId", mVideoToken));
                break;
            }
            case 26:
                s.send(1, reply(act, me, "sort"));
                break;
            case 28:
                s.send(6, array(10, mHome.getJSONArray("sensorCameras")));
                break;
            case 29:
                s.send(6, array(9, mHome.getJSONArray("areas")));
                break;
            case 30:
                s.send(6, array(11, mHome.getJSONArray("nvr")));
                break;
            case 32:
                if (me.getString("pwd").equals(d.getString("pwd"))) {
                    me.put("pwd", d.getString("nePwd"));
                    s.send(1, ack(act));
                } else {
                    s.send(32, 6);
                }
                break;
            case 33:
                me.put("name", d.getString("name"));
                broadcast(1, reply(act, me, "phone", "name"));
                break;
            case 34:
                me.put("headImage", d.getString("headImage"));
                me.put("imagePath", s.phone + "_" + System.currentTimeMillis());
                s.send(1, reply(act, me, "phone", "imagePath", "headImage"));
                break;
            case 35:
                if (me.getIntValue("jur") != 0 || target == null) {
                    s.send(32, 9);
                } else if (d.getIntValue("chJur") == 2) {
                    // 移交户主：对方成为户主，自己成为成员
                    target.put("jur", 0);
                    me.put("jur", 1);
                    JSONObject reply = reply(act, target, "phone", "jur");
                    reply.put("chPhone", s.phone);
                    broadcast(1, reply);
                } else {
                    target.put("jur", d.getInteger("jur"));
                    broadcast(1, reply(act, target, "phone", "jur"));
                }
                break;
            case 36: {
                JSONObject dev = device(devId);
                if (dev == null) {
                    s.send(32, 49);
                } else {
                    dev.put("name", d.getString("name"));
                    broadcast(1, reply(act, d, "devId", "name"));
                }
                break;
            }
            case 37: {
                JSONObject room = find(list("rooms"), "roomId", d.getInteger("roomId"));
                if (room == null) {
                    s.send(32, 49);
                } else {
                    room.put("roomName", d.getString("name"));
                    broadcast(1, reply(act, d, "roomId", "name"));
                }
                break;
            }
            case 40:
                if (target != null) {
                    target.put("thirdId", d.getString("thirdId"));
                    target.put("doorAlarm", d.getBooleanValue("doorAlarm"));
                    broadcast(1, reply(act, d, "phone", "thirdId", "doorAlarm"));
                }
                break;
            case 41: {
                JSONObject relation = new JSONObject();
                relation.put("doorLockId", devId);
                relation.put("doorBellId", d.getString("thirdId"));
                relation.put("doorBellPwd", d.getString("pwd"));
                removeIf("doorRelations", r -> devId.equals(r.getString("doorLockId")));
                mHome.getJSONArray("doorRelations").add(relation);
                broadcast(1, reply(act, d, "devId", "thirdId", "pwd"));
                break;
            }
            case 44:
                me.put("sort", d.getJSONArray("sort"));
                s.send(1, reply(act, me, "sort"));
                break;
            case 45: {
                // 在家庭的云账号下添加：云端核对序列号、在线与验证码
                int error = EZOpenSDK.addDeviceToAccount(mVideoToken, devId, d.getString("sms"));
                JSONObject result = new JSONObject();
                if (error == 0) {
                    removeIf("cameras", c -> devId.equals(c.getString("serial")));
                    mHome.getJSONArray("cameras").add(new JSONObject().fluentPut("serial", devId)
                            .fluentPut("code", d.getString("sms")).fluentPut("added", true));
                    if (find(list("nvr"), "id", devId) == null) {
                        mHome.getJSONArray("nvr").add(new JSONObject().fluentPut("id", devId).fluentPut("name", devId).fluentPut("hiden", false));
                    }
                    result.put("code", 200);
                } else if (error == EZOpenSDK.ERROR_VERIFY_CODE) {
                    result.put("code", 20010);
                    result.put("msg", "验证码错误");
                } else {
                    result.put("code", error);
                }
                JSONObject notification = new JSONObject();
                notification.put("act", 18);
                notification.put("data", result);
                s.send(8, notification);
                break;
            }
            case 48:
                if (me.getIntValue("jur") != 0 || target == null || target == me) {
                    s.send(32, 51);
                } else {
                    mHome.getJSONArray("users").remove(target);
                    broadcast(1, reply(act, d, "phone"));
                    for (Session session : mSessions) {
                        if (target.getString("phone").equals(session.phone)) {
                            session.phone = null;
                        }
                    }
                }
                break;
            case 50: {
                JSONObject camera = find(list("cameras"), "serial", devId);
                if (camera != null) {
                    camera.put("added", false);
                }
                EZOpenSDK.deleteDeviceFromAccount(mVideoToken, devId);
                removeIf("nvr", n -> n.getString("id").split(",")[0].equals(devId));
                broadcast(1, reply(act, d, "devId", "type"));
                break;
            }
            case 52:
                removeIf("doorRelations", r -> devId.equals(r.getString("doorLockId")));
                broadcast(1, reply(act, d, "devId", "thirdId"));
                break;
            case 64:
            case 65:
                for (JSONObject site : d.getJSONArray("siteCommand").toJavaList(JSONObject.class)) {
                    for (JSONObject dev : list("devices")) {
                        // 种类按 App 的 DeviceTool 归类（如 wulian 61 也是 lamp）
                        String kind = com.elridex.tool.DeviceTool.getDeviceType(
                                com.elridex.tool.DeviceTool.getClientDeviceType(dev.getString("type"), dev.getString("devType")));
                        if (dev.getInteger("roomId").equals(site.getInteger("roomId"))
                                && kind != null && site.getJSONArray("devTypes").contains(kind)) {
                            run(dev.getString("id"), "power", act == 64 ? "on" : "off", null);
                        }
                    }
                }
                s.send(1, ack(act));
                break;
            case 80: {
                // 摄像头或通道的名称：没有记录的（如 NVR 本身）新建一条
                JSONObject channel = find(list("nvr"), "id", devId);
                if (channel == null) {
                    channel = new JSONObject().fluentPut("id", devId);
                    mHome.getJSONArray("nvr").add(channel);
                }
                channel.put("name", d.getString("name"));
                channel.put("hiden", d.getBooleanValue("doorAlarm"));
                broadcast(1, reply(act, d, "devId", "name", "doorAlarm", "type"));
                break;
            }
            case 82: {
                JSONObject channel = find(channels(null), "id", devId);
                if (channel != null) {
                    channel.put("name", d.getString("name"));
                    channel.put("hiden", d.getBooleanValue("doorAlarm"));
                    broadcast(1, reply(act, d, "devId", "name", "doorAlarm"));
                }
                break;
            }
        }
    }

    /** 日志：firstTime 之前、time 之后（含）的条目，新的在前，每页 20 条；没有时通知 50 */
    private void logs(Session s, JSONObject d, String name, int arrayAct) {
        long before = d.getLongValue("firstTime"), after = d.getLongValue("time");
        String sensor = d.getString("devId");
        JSONArray page = new JSONArray();
        List<JSONObject> entries = list(name);
        entries.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        for (JSONObject entry : entries) {
            long time = entry.getLongValue("time");
            if (time < before && time >= after && page.size() < 20
                    && (sensor == null || sensor.equals(entry.getString("id")))) {
                page.add(entry);
            }
        }
        if (page.isEmpty()) {
            s.send(32, 50);
        } else {
            s.send(6, array(arrayAct, page));
        }
    }

    /* < 设备控制 >---- */

    private void command(Session s, JSONObject d) {
        String order = d.getString("order");
        if ("alarm".equals(d.getString("type"))) {
            int area = d.getIntValue("devType");
            for (JSONObject item : list("areas")) {
                if (area == 4 || item.getIntValue("area") == area) {
                    item.put("state", "on".equals(order));
                }
            }
            JSONObject notification = new JSONObject();
            notification.put("act", 20);
            notification.put("data", new JSONObject().fluentPut("area", area).fluentPut("state", "on".equals(order)));
            broadcast(8, notification);
            return;
        }
        JSONObject dev = device(d.getString("devId"));
        Object value = d.get("setT") != null ? d.get("setT") : d.get("standby") != null && order == null ? d.get("standby") : order;
        if (dev == null) {
            s.send(32, 49);
        } else if ("shp".equals(dev.getString("type")) && dev.getString("state") == null) {
            s.send(32, 23);
        } else if ("get".equals(d.getString("cmdStr"))) {
            s.send(5, info(dev, dev.getString("id"), null));
        } else if ("door".equals(dev.getString("type"))) {
            addAlarmLog(dev.getString("id"), dev.getString("name") + " 远程开锁");
        } else {
            run(d.getString("devId"), d.getString("cmdStr"), value, d.getString("type"));
        }
    }

    /** 把一条命令作用到设备状态上，并向所有已登录会话推送新状态 */
    private void run(String devId, String cmd, Object value, String type) {
        JSONObject dev = device(devId);
        if (dev == null) {
            return;
        }
        String kind = dev.getString("type");
        JSONObject info = dev.getJSONObject("devInfo");
        String order = value == null ? null : String.valueOf(value);
        if (dev.containsKey("channels")) {
            // 继电器：单路或全部
            boolean all = devId.equals(dev.getString("id"));
            String state = "on".equals(order) ? "1" : "0";
            for (JSONObject channel : channels(dev)) {
                if (all || channel.getString("id").equals(devId)) {
                    channel.put("state", state);
                }
            }
            dev.put("state", channels(dev).stream().anyMatch(c -> "1".equals(c.getString("state"))) ? "1" : "0");
            broadcast(5, new JSONObject().fluentPut("type", "relay").fluentPut("id", devId).fluentPut("state", state));
            return;
        }
        if ("power".equals(cmd) && "nather".equals(kind) && order.matches("auto|hand.*")) {
            info.put("state", VALUES.get(order));
            dev.put("state", VALUES.get(order));
        } else if ("power".equals(cmd)) {
            String state = "on".equals(order) ? "1" : "off".equals(order) ? "0" : "2";
            dev.put("state", "nather".equals(kind) && state.equals("1") ? info.getString("state") : state);
        } else if (info != null && "hope".equals(kind) && cmd.matches("dec|inc|prev|next")) {
            if (cmd.equals("inc") || cmd.equals("dec")) {
                info.put("volume", Math.max(0, Math.min(30, info.getIntValue("volume") + (cmd.equals("inc") ? 1 : -1))));
            } else {
                List<JSONObject> songs = dev.getJSONArray("songs").toJavaList(JSONObject.class);
                int pos = songs.indexOf(find(songs, "id", info.getString("songId")));
                pos = (pos + (cmd.equals("next") ? 1 : songs.size() - 1)) % songs.size();
                info.put("songId", songs.get(pos).getString("id"));
                info.put("progress", 0);
            }
        } else if (info != null && (cmd.equals("options") || cmd.equals("mode"))) {
            // 同一前缀（如 Course_、Spi_）只保留新值；扫地机的清扫与控制模式互斥
            String key = cmd.equals("mode") ? "modes" : "options";
            String prefix = order.substring(0, order.indexOf('_') + 1);
            JSONArray items = info.getJSONArray(key) == null ? new JSONArray() : info.getJSONArray(key);
            items.removeIf(o -> o.toString().startsWith(prefix)
                    || key.equals("modes") && o.toString().matches("(Cleaning|Control)_.*") && prefix.matches("(Cleaning|Control)_"));
            items.add(order);
            info.put(key, items);
        } else if (info != null) {
            String field = FIELDS.getOrDefault(kind + "." + cmd, cmd);
            info.put(field, VALUES.getOrDefault(kind + "." + cmd + "." + order, VALUES.getOrDefault(order, order)));
        }
        if (info != null && "hope".equals(kind)) {
            JSONObject song = find(dev.getJSONArray("songs").toJavaList(JSONObject.class), "id", info.getString("songId"));
            if (song != null) {
                info.putAll(pick(song, "title", "artist", "duration"));
            }
            if ("specific".equals(cmd)) {
                info.put("progress", 0);
                dev.put("state", "1");
            }
        }
        broadcast(5, info(dev, devId, type));
    }

    /** code 5 的设备状态：加湿器主设备以 binId 查询时用主设备 id 和请求的类型 */
    private JSONObject info(JSONObject dev, String id, String type) {
        // 设备信息里的 state 是开关（新风机的是模式，由命令单独维护）
        if (dev.getJSONObject("devInfo") != null && !"nather".equals(dev.getString("type"))) {
            dev.getJSONObject("devInfo").put("state", dev.getString("state"));
        }
        JSONObject info = pick(dev, "id", "type", "devType", "state", "devInfo");
        if (!id.equals(dev.getString("id"))) {
            info.put("id", id);
            info.put("type", type);
        }
        return info;
    }

    /* < 捷控、场景、管家、定时 >---- */

    private void convenient(Session s, JSONObject d) {
        int act = d.getIntValue("act");
        JSONObject item = find(list("convenients"), "id", d.getInteger("id"));
        if (act == 48) {
            s.send(6, array(4, mHome.getJSONArray("convenients")));
        } else if (act == 0) {
            item = pick(d, "name", "img", "roomId", "area");
            item.put("id", nextId("convenients", "id"));
            item.put("commandList", new JSONArray());
            mHome.getJSONArray("convenients").add(item);
            roomSet(item.getInteger("roomId"), "convenient").add(item.getInteger("id"));
            broadcast(2, reply(act, item, "id", "name", "img", "roomId", "area"));
        } else if (item == null) {
            s.send(32, act == 32 ? 51 : 49);
        } else if (act == 1) {
            List<JSONObject> commands = item.getJSONArray("commandList").toJavaList(JSONObject.class);
            if (commands.isEmpty()) {
                s.send(32, 53);
                return;
            }
            runAll(item.getString("name"), "手动", commands);
            s.send(2, reply(act, item, "id"));
        } else if (act == 16 || act == 33) {
            JSONArray commands = act == 16 ? stripChange(d.getJSONArray("commandList")) : item.getJSONArray("commandList");
            commands.removeIf(c -> act == 33 && ((JSONObject) c).getString("devId").equals(d.getString("devId")));
            item.put("commandList", commands);
            broadcast(2, act == 16 ? reply(act, item, "id", "roomId", "commandList") : reply(act, d, "id", "roomId", "devId"));
        } else if (act == 17) {
            item.put("name", d.getString("name"));
            item.put("img", d.getInteger("img"));
            broadcast(2, reply(act, item, "id", "name", "img"));
        } else if (act == 32) {
            mHome.getJSONArray("convenients").remove(item);
            roomSet(item.getInteger("roomId"), "convenient").remove(item.getInteger("id"));
            broadcast(2, reply(act, item, "id", "roomId"));
        } else if (act == 49) {
            s.send(2, reply(act, item, "id", "commandList"));
        }
    }

    /** 执行场景：记下房间当前场景，并运行以该场景为触发的已开启管家 */
    private void scene(JSONObject d) {
        JSONObject room = find(list("rooms"), "roomId", d.getInteger("roomId"));
        if (room != null) {
            room.put("sceneId", d.getString("id"));
        }
        broadcast(3, reply(1, d, "roomId", "id"));
        for (JSONObject program : list("programs")) {
            JSONObject trigger = program.getJSONObject("trigger");
            JSONObject scenes = trigger == null ? null : trigger.getJSONObject("mapScenes");
            if (program.getBooleanValue("state") && scenes != null && scenes.containsKey(d.getString("id"))) {
                runAll(program.getString("programName"), (room == null ? "" : room.getString("roomName")) + " 场景",
                        program.getJSONArray("commandList").toJavaList(JSONObject.class));
            }
        }
    }

    private void runAll(String name, String condition, List<JSONObject> commands) {
        StringBuilder action = new StringBuilder();
        for (JSONObject c : commands) {
            run(c.getString("devId"), c.getString("cmdStr"), c.get("setT") != null ? c.get("setT") : c.get("order"), c.getString("type"));
            JSONObject dev = device(c.getString("devId"));
            action.append(action.length() == 0 ? "" : "，").append(dev == null ? c.getString("devId") : dev.getString("name"))
                    .append(" ").append(VALUES.getOrDefault("~" + c.getString("order"), c.getString("order")));
        }
        JSONObject log = new JSONObject().fluentPut("time", System.currentTimeMillis() / 1000)
                .fluentPut("name", name).fluentPut("condition", condition).fluentPut("action", action.toString());
        mHome.getJSONArray("programLog").add(log);
    }

    private void program(Session s, JSONObject d) {
        int act = d.getIntValue("act");
        JSONObject item = find(list("programs"), "programID", d.getInteger("programID"));
        if (act == 48) {
            JSONArray programs = new JSONArray();
            for (JSONObject program : list("programs")) {
                programs.add(pick(program, "programID", "programName", "roomId", "state", "area"));
            }
            s.send(6, array(5, programs));
        } else if (act == 1) {
            item = (JSONObject) d.clone();
            item.put("programID", nextId("programs", "programID"));
            item.put("state", false);
            for (String part : new String[]{"trigger", "condition"}) {
                item.put(part, merge(new JSONObject(), d.getJSONObject(part)));
            }
            item.put("commandList", stripChange(d.getJSONArray("commandList")));
            mHome.getJSONArray("programs").add(item);
            roomSet(item.getInteger("roomId"), "program").add(item.getInteger("programID"));
            broadcast(4, item);
        } else if (item == null) {
            s.send(32, act == 32 ? 51 : 49);
        } else if (act == 16) {
            item.put("programName", d.getString("programName"));
            broadcast(4, reply(act, item, "programID", "programName"));
        } else if (act == 17) {
            item.put("state", d.getBooleanValue("state"));
            broadcast(4, reply(act, item, "programID", "state"));
        } else if (act == 19) {
            // 只带来改动的条目：change 1 新增、2 修改、3 删除；开关状态不随之改变
            for (String part : new String[]{"trigger", "condition"}) {
                item.put(part, merge(item.getJSONObject(part), d.getJSONObject(part)));
            }
            JSONArray commands = item.getJSONArray("commandList");
            if (d.getJSONArray("commandList") != null) {
                for (JSONObject c : d.getJSONArray("commandList").toJavaList(JSONObject.class)) {
                    commands.removeIf(o -> ((JSONObject) o).getString("devId").equals(c.getString("devId")));
                    if (c.getIntValue("change") != 3) {
                        commands.add(c.fluentRemove("change"));
                    }
                }
            }
            if (d.getString("programName") != null) {
                item.put("programName", d.getString("programName"));
            }
            broadcast(4, reply(act, item, "programID"));
        } else if (act == 32) {
            mHome.getJSONArray("programs").remove(item);
            roomSet(item.getInteger("roomId"), "program").remove(item.getInteger("programID"));
            broadcast(4, reply(act, item, "programID"));
        } else if (act == 49) {
            s.send(4, reply(act, item, "programID", "programName", "roomId", "state", "area", "alarm", "trigger", "condition", "commandList"));
        }
    }

    /** 把带 change 的触发/条件条目并入已存的三个表 */
    private JSONObject merge(JSONObject stored, JSONObject changes) {
        stored = stored == null ? new JSONObject() : stored;
        for (String map : new String[]{"mapTiming", "mapScenes", "mapDevices"}) {
            JSONObject target = stored.getJSONObject(map) == null ? new JSONObject() : stored.getJSONObject(map);
            JSONObject entries = changes == null ? null : changes.getJSONObject(map);
            if (entries != null) {
                for (String key : entries.keySet()) {
                    JSONObject basis = entries.getJSONObject(key);
                    target.remove(basis.getString("key")); // 改过时间的条目：去掉载入时的旧键
                    if (basis.getIntValue("change") == 3) {
                        target.remove(key);
                    } else {
                        // 改过的场景：新 id 在 nowId（ButlerTool.fill），以它为键
                        target.put(basis.getString("nowId") == null ? key : basis.getString("nowId"), basis.fluentRemove("change"));
                    }
                }
            }
            stored.put(map, target);
        }
        return stored;
    }

    private void timing(Session s, JSONObject d) {
        int act = d.getIntValue("act");
        List<JSONObject> timings = list("timings");
        JSONObject item = find(timings, "id", act == 2 ? d.getString("oldId") : d.getString("id"));
        if (act == 6) {
            timings.removeIf(t -> !t.getString("devId").equals(d.getString("devId")));
            s.send(6, array(13, timings));
        } else if (act == 1 || act == 2) {
            String id = d.getString("beTime").replace(":", "") + d.getString("endTime").replace(":", "") + d.getString("devId");
            JSONObject same = find(timings, "id", id);
            if (act == 2 && item == null || same != null && same != item) {
                s.send(32, 48);
                return;
            }
            mHome.getJSONArray("timings").remove(item);
            item = pick(d, "devId", "beTime", "endTime", "week", "type", "state", "oldId");
            item.put("id", id);
            mHome.getJSONArray("timings").add(item);
            broadcast(9, reply(act, item, "id", "oldId", "devId", "beTime", "endTime", "week", "type", "state"));
            item.remove("oldId");
        } else if (item == null) {
            s.send(32, 49);
        } else if (act == 3) {
            item.put("state", d.getBooleanValue("state"));
            broadcast(9, reply(act, item, "id", "state"));
        } else if (act == 4) {
            mHome.getJSONArray("timings").remove(item);
            broadcast(9, reply(act, item, "id"));
        }
    }

    /* < 家庭数据的小工具 >---- */

    private void broadcast(int code, Object data) {
        for (Session session : mSessions) {
            if (session.phone != null) {
                session.send(code, data);
            }
        }
    }

    private void addAlarmLog(String id, String info) {
        mHome.getJSONArray("alarmLog").add(new JSONObject().fluentPut("time", System.currentTimeMillis() / 1000)
                .fluentPut("info", info).fluentPut("id", id));
    }

    private void removeIf(String table, Predicate<JSONObject> test) {
        mHome.getJSONArray(table).removeIf(o -> test.test((JSONObject) o));
    }

    /** 家庭数据中的一个表（副本列表，元素与表内相同） */
    private List<JSONObject> list(String name) {
        return mHome.getJSONArray(name).toJavaList(JSONObject.class);
    }

    /** 设备：按 id、加湿器主设备 id（binId）或继电器某一路的 id 查找 */
    private JSONObject device(String id) {
        for (JSONObject dev : list("devices")) {
            if (dev.getString("id").equals(id) || id != null && id.equals(dev.getString("binId"))
                    || find(channels(dev), "id", id) != null) {
                return dev;
            }
        }
        return null;
    }

    /** 继电器的各路（relay 为 null 时为所有继电器的各路） */
    private List<JSONObject> channels(JSONObject relay) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject dev : relay == null ? list("devices") : List.of(relay)) {
            if (dev.containsKey("channels")) {
                all.addAll(dev.getJSONArray("channels").toJavaList(JSONObject.class));
            }
        }
        return all;
    }

    private JSONArray roomSet(Integer roomId, String key) {
        JSONObject room = find(list("rooms"), "roomId", roomId);
        return room == null ? new JSONArray() : room.getJSONArray(key);
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JSONObject item : list(table)) {
            max = Math.max(max, item.getIntValue(key));
        }
        return max + 1;
    }

    private static JSONArray stripChange(JSONArray commands) {
        JSONArray kept = new JSONArray();
        if (commands != null) {
            for (JSONObject c : commands.toJavaList(JSONObject.class)) {
                if (c.getIntValue("change") != 3) {
                    kept.add(c.fluentRemove("change"));
                }
            }
        }
        return kept;
    }

    private static JSONObject find(List<JSONObject> items, String key, Object value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            if (from.get(key) != null) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static JSONObject reply(int act, JSONObject from, String... keys) {
        return pick(from, keys).fluentPut("act", act);
    }

    private static JSONObject ack(int act) {
        return new JSONObject().fluentPut("act", act);
    }

    private static JSONObject array(int act, Object list) {
        return ack(act).fluentPut("list", list);
    }
}
