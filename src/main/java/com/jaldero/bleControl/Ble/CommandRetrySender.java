/*
 * Drives a start/stop command exchange with a retry timer built on an Android Handler. sendRequest
 * sends the start packet and arms a delayed message 0. Each time that message fires, the handler
 * does one of three things: it finishes because a reply arrived through onResponse, it resends and
 * rearms, or it gives up after four resends. The flags sending and waitingResponse and the counter
 * retryCount are shared between the outgoing path and onResponse, and finishSend resets all three
 * for the next request. Replies go to the ByteWriter given to setListener, which is closed when a
 * request ends.
 */
package com.jaldero.bleControl.Ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CommandRetrySender extends CommandFrame {
    public static final byte CMD_START_REQUEST = (byte)13;
    public static final byte CMD_START_RESPONSE = (byte)-115;
    public static final byte CMD_STOP_REQUEST = (byte)14;
    public static final byte CMD_STOP_RESPONSE = (byte)-114;
    private final int msgSend;
    private final int msgResend;
    private Handler handler;
    private boolean waitingResponse = false;
    private boolean sending = false;
    private int retryCount = 0;
    private ByteWriter listener;
    private static CommandRetrySender instance = null;

    private CommandRetrySender() {
        this.msgSend = 0;
        this.msgResend = 1;
        // The no-argument Handler binds to the Looper of the thread that runs this constructor, so
        // the first getInstance call must come from a thread with a Looper, and all retry handling
        // then runs on that thread.
        this.handler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch(message.what) {
                    case 0:
                        // waitingResponse is set only by onResponse, so this branch means the
                        // reply arrived before the timer fired.
                        if(CommandRetrySender.this.waitingResponse) {
                            CommandRetrySender.this.finishSend(this);
                        } else if(CommandRetrySender.this.retryCount < 4) {
                            CommandRetrySender.this.scheduleSend(this, message);
                            // arg1 holds the payload sign-extended to int, and casting it back to
                            // byte restores it: (byte)-3 is stored as -3 and sent again as
                            // (byte)-3.
                            CommandRetrySender.this.sendStartCommand((byte)message.arg1);
                        } else {
                            CommandRetrySender.this.finishSend(this);
                        }
                        break;
                    case 1:
                        // Same pattern for the stop command, but resends are posted with no delay,
                        // and ending this loop neither flushes nor closes the listener.
                        if(CommandRetrySender.this.waitingResponse) {
                            CommandRetrySender.this.cancelResend(this);
                        } else if(CommandRetrySender.this.retryCount < 4) {
                            CommandRetrySender.this.scheduleResend(this);
                            CommandRetrySender.this.sendStopCommand();
                        } else {
                            CommandRetrySender.this.cancelResend(this);
                        }
                }

            }
        };
    }

    public static CommandRetrySender getInstance() {
        if(instance == null) {
            synchronized(CommandRetrySender.class) {
                if(instance == null) {
                    instance = new CommandRetrySender();
                }
            }
        }

        return instance;
    }

    private void scheduleResend(Handler handler) {
        handler.sendEmptyMessage(1);
        ++this.retryCount;
    }

    private void cancelResend(Handler handler) {
        handler.removeMessages(1);
        this.waitingResponse = false;
        this.retryCount = 0;
    }

    private void scheduleSend(Handler handler, Message message) {
        Message nextMessage = Message.obtain();
        nextMessage.what = 0;
        nextMessage.arg1 = message.arg1;
        Bundle data = message.getData();
        nextMessage.setData(data);
        handler.sendMessageDelayed(nextMessage, DelayUtil.getShortDelay(data.getInt("send_length"), data.getInt("rece_length")));
        ++this.retryCount;
    }

    private void finishSend(Handler handler) {
        handler.removeMessages(0);
        if(this.listener != null) {
            // flush runs only on timeout, when no reply was written; after a reply the listener is
            // only closed.
            if(!this.waitingResponse) {
                this.listener.flush();
            }

            this.listener.close();
        }

        this.waitingResponse = false;
        this.retryCount = 0;
        this.sending = false;
    }

    public void sendRequest(byte payload) {
        this.sending = true;
        int sentLength = this.sendStartCommand(payload);
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = payload;
        Bundle data = new Bundle();
        data.putInt("send_length", sentLength);
        // 7 is the expected reply length, passed to DelayUtil together with the sent length to
        // size the wait. The bundle carries both so that every resend waits the same time.
        data.putInt("rece_length", 7);
        message.setData(data);
        this.handler.sendMessageDelayed(message, DelayUtil.getShortDelay(sentLength, 7));
    }

    private int sendStartCommand(byte payload) {
        byte[] data = new byte[]{payload};
        return this.sendPacket((byte)13, data, data.length);
    }

    public void onResponse(byte[] data) {
        // Replies outside an active request are dropped. The first reply clears sending, so later
        // ones are ignored until the next sendRequest.
        if(this.sending) {
            this.waitingResponse = true;
            this.sending = false;
            if(this.listener != null) {
                this.listener.write(data);
            }
        }

    }

    private void stop() {
        this.sendStopCommand();
    }

    private void sendStopCommand() {
        this.sendPacket((byte)14, new byte[0], 0);
    }

    public void release() {
        this.stop();
        if(this.listener != null) {
            // The null write follows a stop command that is sent once, without retry.
            this.listener.write((byte[])null);
        }

    }

    public void setListener(ByteWriter listener) {
        this.listener = listener;
    }
}
