package pin.ezlife.com.pin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Quản lý hoạt động cũng như việc gửi và xử lí message
 */
public class BaseManager {

  //managerHandler và uiHandler gửi messages độc lập với nhau.
  protected static final int MANAGER_MESSAGE = 1000; //Các mã msgType với trạng thái running, dùng chủ yếu với managerHandler
  protected static final int MANAGER_MESSAGE_START = 1998; //message bắt đầu - start gửi từ start()
  protected static final int MANAGER_MESSAGE_STOP = 1999; //message để stop - gửi từ stop()

  //Các mã msgType liên quan đến hoạt động của UI.
  protected static final int UI_MESSAGE = 2000;

  //thời gian duy trì 1 message - default = 300s
  protected static final int DEFAULT_DURATION = 300 * 1000;

  //Trạng thái hiện tại của Business
  protected Status status = Status.INITAL;

  //Khoảng thời gian duy trì 1 message
  protected long messageDuration;

  protected ManagerHandler managerHandler;

  //UIHandler dùng để xử lý UI
  protected UiHandler uiHandler;

  /**
   * Khởi tạo cho manager
   */
  public void init(Looper looper) {
    // init must run before start, stop or any send, because the handlers are null until then.
    // UiHandler binds to the looper of the thread calling init.
    managerHandler = new ManagerHandler(looper);
    uiHandler = new UiHandler();
    messageDuration = DEFAULT_DURATION;
  }

  /**
   * Start sẽ gửi messages nguyên thuỷ là MANAGER_MESSAGE_START cho managerHandler
   */
  public void start() {
    sendManagerMessageDelayed(MANAGER_MESSAGE_START, 0);
  }

  /**
   * Quá trình hoạt động stop sẽ gửi messages nguyên thuỷ là MANAGER_MESSAGE_STOP cho managerHandler, và chuyển sang trạng thái STOP
   */
  public void stop() {
    sendManagerMessageDelayed(MANAGER_MESSAGE_STOP, 0);
  }

  public void setMessageDuration(long duration) {
    this.messageDuration = duration;
  }

  protected void setStatus(Status status) {
    this.status = status;
  }

  //Gửi cho managerHandler
  protected void sendManagerMessageDelayed(int msgType, long delay) {
    Message msg = managerHandler.obtainMessage();
    msg.what = msgType;
    managerHandler.sendMessageDelayed(msg, delay);
  }

  //Gửi cho_uiHandler, với trường hợp TRUYỀN TIN KHÔNG PHẢI TRONG ARG_OBJ
  protected void sendUiMessageDelayed(int msgType, int result, int arg2) {
    sendUiMessageDelayed(msgType, result, arg2, 0, null);
  }

  //Gửi cho ui_Handler, trường hợp truyền thông tin qua OBJ
  protected void sendUiMessageDelayed(int msgType, int result, Object obj) {
    sendUiMessageDelayed(msgType, result, 0, 0, obj);
  }

  /**
   * The result argument is used as the delay in ms and is not stored in the message.
   */
  protected void sendUiMessageDelayed(int msgType, int result, int arg1, int arg2, Object obj) {
    Message msg = uiHandler.obtainMessage();
    msg.what = msgType;
    msg.arg1 = arg1;
    msg.arg2 = arg2;
    msg.obj = obj;
    uiHandler.sendMessageDelayed(msg, result);
  }

    /*
        MANAGER : Xử lý BUSINESS
     */

  protected final class ManagerHandler extends Handler {

    public ManagerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

      // status is updated before handleManagerMessage sees START or STOP.
      switch (msg.what) {
        case MANAGER_MESSAGE_START:
          //trạng thái manager chuyển sang ĐANG CHẠY
          setStatus(Status.RUNNING);
          // Start and stop both drop every pending message and callback, so delayed work queued
          // earlier never runs after the state change.
          managerHandler.removeCallbacksAndMessages(null);
          break;
        case MANAGER_MESSAGE_STOP:
          setStatus(Status.STOP);
          managerHandler.removeCallbacksAndMessages(null);
          break;
      }

      // Runs for every message, including START and STOP.
      handleManagerMessage(msg);

    }
  }

  //Nơi xử lý message của managerHandler
  protected void handleManagerMessage(Message message) {
  }

    /*
        UI : Xử lý giao diện
     */

  protected final class UiHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      handleUiMessage(msg);
    }
  }

  //Nơi xử lý message của uiHandler
  protected void handleUiMessage(Message message) {
  }

  protected enum Status {
    /**
     * Khởi tạo ban đầu
     */
    INITAL(),

    /**
     * Đang hoạt động
     */
    RUNNING(),

    /**
     * Dừng hoạt động, có thể bắt đầu lại
     */
    STOP();
  }
}
