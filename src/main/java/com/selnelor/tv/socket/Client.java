/*
 * Keeps one TCP connection to the room server, sends JSON-based DDMessage commands over it and
 * turns incoming bytes into messages for MessageParser. connect opens the socket and streams, then
 * starts a background thread that reads the stream, gathers chunks until one ends in a -1 byte,
 * and splits the merged buffer at each -1. Each command method builds one DDMessage and writes it
 * through send on the caller's thread. Any read or connect failure goes to handleError, which
 * posts a DisConnEvent on the main handler and closes the socket. The static instance is replaced
 * each time getClient is called.
 */
package com.selnelor.tv.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.event.BusProvider;
import com.selnelor.tv.event.DisConnEvent;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class Client {
	Bus bus;
    /**
     * Holds the most recent instance made by getClient; getThisClient returns it, or null before
     * the first getClient call.
     */
    private static Client client;
    private Socket socket;
    /**
     * Set by connect and handleError but never read here; isConnected() looks at the socket
     * instead.
     */
    private boolean isConnected;
    private String server;
    private int port;//端口号
    private InputStream in;
    private OutputStream out;
    private MessageParser mp;
    /**
     * Taken from the app's main handler so handleError's bus post and socket close run on the main
     * thread, not on the reader thread.
     */
    Handler handler;//主线程handler
    Context context;
    Timer heartRateTimer;//发送心跳包定时器

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean isInRoom;

    private Client(Context context,String s, int port){
    	this.context =  context;
        this.server = s;
        this.port = port;
        handler = DianjingApp.getInstance().getMainHandler();
        bus = BusProvider.getInstance();
    }
    /**
     * Always builds a new Client and overwrites the static one without disconnecting the old one,
     * so callers must close a previous client themselves.
     */
    public static Client getClient(Context context,String s, int port){
        client = new Client(context,s,port);
        return client;
    }
    public static Client getThisClient(){
        return client;
    }

    /**
     * 连接
     */
    public void connect() {
    	
        try {
        	Log.i("dudu","正在连接");
            socket = new Socket();
            SocketAddress serverAddr = new InetSocketAddress(server, port);
            // Blocks the calling thread for up to 10 seconds while connecting.
            socket.connect(serverAddr, 10*1000);
            isConnected = true;//记录连接
            out = socket.getOutputStream();
            in = socket.getInputStream();//得到输入输出流
            // The streams and parser must exist before listen() starts, because the reader thread
            // uses in and mp straight away.
            mp = new MessageParser();//建立一个新的解析器
            listen();//开始监听服务器消息
        } catch(UnknownHostException e){
            isConnected = false;
            
            Log.i("dudu","未知地址");
            handleError();//连接失败
        } catch(IOException e){
            isConnected = false;
            Log.i("dudu","连接错误");
            handleError();
        }
    }

    /**
     * 当前socket是否已经连接成功
     * @return 是或否
     */
    public boolean isConnected(){
        // Reports the socket's own state, so it can still be true after the reader has failed
        // until handleError's closing runs on the main thread.
        return (socket != null && !socket.isClosed() && socket.isConnected());
    }

    /**
     * 发送登录信息
     * @param msg 消息类型
     * @param uid 用户id
     * @param rid 房间id
     * @param token 校验码
     * @param passwd 密码
     * @return 是否发送成功
     */
    public boolean login(int msg,int uid,int rid,String token,String passwd,String subid,String mobileCode){
        // The LoginPasswd built here always receives 1 for its isfamily argument.
        DDMessage loginMessage = new LoginPasswd(msg,uid,rid,token,passwd,1,subid,mobileCode);
        return send(loginMessage);
    }
    /**
     * 获取房间观众列表
     */
    public boolean getUserList(int msg,int userPerpage,int pagination){
    	DDMessage listUsermsg =  new LoginUserList(msg,userPerpage,pagination);
    	return send(listUsermsg);
    }
    /**
     * 发送礼物
     */
    public boolean sendGift(int msg,int dUserid,int giftId,int giftCount){
    	DDMessage sendgift =  new SendGiftMsg(msg,dUserid,giftId,giftCount);
    	return send(sendgift);
    }
    /**
     * 房间聊天消息
     */
    public boolean roomChat(int msg,int chatType,int dUserid,String content,String strnickname){
    	DDMessage roomchat =  new MessageChat(msg,chatType,dUserid,content,strnickname);
    	return send(roomchat);
    }
    /**
     * 广播发送
     */
    public boolean sendBorsercast(int msg,String content){
    	DDMessage bordercast =  new SendBordercast(msg,content);
    	return send(bordercast);
    }
    /**
     * OP权限操作
     */
    public boolean AuthorityOpera(int msg,int dUserid,int status){
    	DDMessage authopera =  new AuthorityOperation(msg,dUserid,status);
    	return send(authopera);
    }
    /**
     * 获取房间id和人数
     */
    public boolean getroomrenshu(int msg){
    	DDMessage authopera =  new GetRoomIdAndRenshu(msg);
    	return send(authopera);
    }
    /**
     * 获取新的视频拉流地址
     */
    public boolean getnewpullurl(int msg){
    	DDMessage authopera =  new GetNewPullUrl(msg);
    	return send(authopera);
    }
    
    /**
     * 获取直播间的钱数
     */
    public boolean getroommoney(int msg,int type){
    	DDMessage getmoney =  new GetRoomMoney(msg,type);
    	return send(getmoney);
    }
    /**
     * 开启或切换游戏
     */
    public boolean startOrChangeGame(int msg,int oldGameid,int newGemeid){
    	DDMessage startOrChangeGame =  new StartOrChangeGame(msg,oldGameid,newGemeid);
    	return send(startOrChangeGame);
    }
    /**
     * 获取红包信息
     */
    public boolean getRedPack(int msg,int redtype){
    	DDMessage getredpack =  new GetRedPack(msg,redtype);
    	return send(getredpack);
    }
    /**
     * 开启直播
     */
    public boolean startLive(int msg,String title,String roomPass,String videoQuality,String isHadPwd){
    	DDMessage startlive =  new StartLive(msg,title,roomPass,videoQuality,isHadPwd);
    	return send(startlive);
    }
    /**
     * 定时发送心跳包，固定一分钟
     */
    private void heart(){
    	// Schedules the first heartbeat one minute after this call and then one every minute on a
    	// timer thread named "HeartTimer"; disconnect cancels it.
    	heartRateTimer = new Timer("HeartTimer");
    	heartRateTimer.schedule(new HeartTimerTast(),60*1000,60*1000);
    }
	class HeartTimerTast extends TimerTask {
		@Override
		public void run() {
			send(new HeartRateMsg());
		}
	}
    /**
     * 弹幕
     */
    public boolean sendBarrage(int msg,int barrageTpe,String content){
    	DDMessage sendBarrage =  new SendBarrage(msg,barrageTpe,content);
    	return send(sendBarrage);
    }
    /**
     * 打开房间游戏
     */
    public boolean openRoomGame(int msg,int gameid){
    	DDMessage openRoomgame =  new OpenRoomGame(msg,gameid);
    	return send(openRoomgame);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Cancels the heartbeat timer first so it stops writing, then shuts down both directions
        // and closes the socket. It does nothing when connect was never called.
        if(socket !=  null){
        	try {
        		if(heartRateTimer!=null){
        			heartRateTimer.cancel();
        		}
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (IOException e) {
				Log.i("dudu","断开连接错误");
			}
        }
    }

    /**
     * 进入房间
     * @param isinroom 当前房间状态
     */
    public void inroom(boolean isinroom){
        isInRoom = isinroom;
    }

    /**
     * 查看房间状态
     * @return 是否进入了房间
     */
    public boolean isInroom(){
        return isInRoom;
    }

    /**
     * 发送消息
     * @param msg 消息
     * @return 是否发送成功
     */
    public boolean send(DDMessage msg){
        // Writes on the caller's thread with no locking, so the heartbeat timer and UI callers may
        // write at the same time. It returns false on an IOException and also when out is still
        // null before connect.
        boolean done = false;//是否发送成功
        try {
            out.write(msg.getMessageByte());
            done = true;
        } catch (IOException e) {
            Log.i("dudu","网络错误");
        } catch (Exception e){//防止写入null出问题
            e.printStackTrace();
        }
        return done;
    }

    private void listen(){
        new Thread(){
            @Override
            public void run(){
                // 每条消息以 -1 结尾，读到结尾后再切分解析
                byte buff[] = new byte[65535];
                // Holds the raw chunks read since the last complete message, in arrival order,
                // until a chunk ends with the terminator.
                Queue<byte[]> byteQueue = new LinkedList<>();
                while(true) {
                	Log.i("dudu","监听循环开始了");
                    try {
                        // Reads at most 65535 bytes. A return of -1 means end of stream and, like
                        // 0, falls to the else branch, which calls handleError and ends the
                        // thread.
                        int len = in.read(buff);
                        
                        Log.i("dudu","有新内容读取到长度"+len);
                        if (len > 0) {
                            byte[]thispack = new byte[len];
                            for(int i =0;i<len;i++){
                                thispack[i] = buff[i];
                            }
                            byteQueue.add(thispack);
                            // Only a chunk whose last byte is -1 (0xFF) triggers parsing. A
                            // terminator in the middle of a chunk waits until a later chunk ends
                            // with one. For example, reads [a,b] and [c,-1,d,-1] merge to
                            // [a,b,c,-1,d,-1] and are parsed as "abc" and "d".
                            if(thispack[thispack.length-1]==-1){
                                cutPac(mergebyte(byteQueue));
                                byteQueue.clear();
                            }
                        }else {
                            handleError();
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handleError();
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Depends on the buffer ending in -1, which listen guarantees. Every search from s then finds
     * a terminator, so the outer loop ends.
     */
    private void cutPac(byte[] allpack){
        int s,e;
        int len = allpack.length;
        for(s = 0;s < len;) {
            for (e = s; e < len; e++) {
                if (allpack[e] == -1) {
                    // Copies bytes s to e-1, leaving out the terminator, into an array one byte
                    // longer than that count, so its last element stays 0.
                    byte[]submsg = new byte[e - s + 1];
                    int subi = 0;
                    for (int i = s; i < e; i++) {
                        submsg[subi] = allpack[i];
                        subi++;
                    }
                    // Runs on the reader thread, so MessageParser is called off the main thread
                    // once per message in arrival order.
                    mp.parseMessage(context,submsg);
                    s = e + 1;
                    break;
                }
            }
        }
    }
    /**
     * 合并队列中的分包
     * @param bytequeue
     * @return
     */
    private byte[] mergebyte(Queue<byte[]>bytequeue){
        // Joins the chunks end to end in queue order. For example, chunks of 3 and 2 bytes give a
        // 5-byte array.
        int allsize = 0;
        for(byte[] submsg:bytequeue){
            allsize += submsg.length;
        }
        byte[] allmsg =  new byte[allsize];
        int offset = 0;
        for(byte[] submsg:bytequeue){
            for(byte b:submsg){
                allmsg[offset++] = b;
            }
        }
        return allmsg;
    }

    /**
     * Can run from connect's catch or the reader thread; all work is posted to the main handler,
     * so subscribers get DisConnEvent on the main thread.
     */
    private void handleError(){
        Log.i("dudu","handleError执行");
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// The event is posted before the socket is closed, so subscribers may still see
            	// isConnected() as true.
            	bus.post(new DisConnEvent());
                try {
                    socket.close();
                    disconnect();
                    isConnected =false;
                }catch(IOException e){
                    e.printStackTrace();
                }

            }
        });
    }

}
