/*
 * Wraps each remote call of ApiService in one RxJava chain: the request is subscribed on the io
 * scheduler, results reach the caller's SimpleObserver on the Android main thread, and nothing is
 * returned. Most methods first read the cached UserEntity stored by SpUtils under USER_INFO and
 * pass its user id, phone, account number or member name along with the caller's arguments. When
 * no user is stored, they send fixed placeholder strings instead, and the placeholder differs from
 * method to method. Callers reach the shared instance through get(), and every call builds and
 * subscribes a fresh chain.
 */
package com.elrator.payapp.api;

import com.elrator.payapp.bluetooth.entity.DeviceEntity;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.entity.OrderInfo;
import com.elrator.payapp.module.main.entity.OrderStatusEntity;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.PushEntity;
import com.elrator.payapp.module.main.entity.ReadMessageEntity;
import com.elrator.payapp.module.main.entity.VersionEntity;
import com.elrator.payapp.module.my.entity.AccountEntity;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Reuses the retrofit field inherited from RetrofitManager to build its service proxy, so that
 * field must already be set when the superclass constructor returns.
 */
public class Api extends RetrofitManager {
    /**
     * Created eagerly when the class is first loaded, so the first call to get() also runs the
     * RetrofitManager setup.
     */
    private static Api mInstance = new Api();

    /**
     * Returns the same instance on every call; there is no lazy creation and no locking.
     */
    public static Api get() {
        return mInstance;
    }

    /**
     * Instance field initializers run after the superclass constructor, which is why retrofit can
     * be used here; one proxy serves every method below.
     */
    private ApiService service = retrofit.create(ApiService.class);

    /**
     * Passes the caller's language, timeLong and phone through unchanged, with no cached user
     * involved, so this works before login.
     */
    public void verificationCode(String language, String timeLong, String userPhone, SimpleObserver<EmptyModel> subscriber) {
        service.verificationCode(language, timeLong, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the code the user entered plus the caller's device id; storing the returned UserEntity
     * under USER_INFO is not done here, so the user-based methods below see nothing until some
     * other code saves it.
     */
    public void phoneValidationLogin(String userPhone, String code,
                                     String deviceId, SimpleObserver<UserEntity> subscriber) {
        service.phoneValidationLogin(userPhone, code, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends only language and a fixed rank.
     */
    public void getProductList(String language, SimpleObserver<ArrayList<ProductEntity>> subscriber) {
        // The rank is always "0" whatever user is logged in; the UserEntity read below is not
        // passed to the request.
        String rank = "0";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);

        service.getProductList(language, rank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Page number and size are passed as strings exactly as given, with no range check.
     */
    public void getOrderList(String pageNum, String pageSize, SimpleObserver<OrderListEntity> subscriber) {
        // Stays "-1" both when no user is stored and when the stored user has a null id. For
        // example, a cached user whose getUserId() returns null still sends "-1".
        String userId = "-1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        // Unlike most methods here, this checks the id itself for null, not just the entity.
        if (null != userEntity && null != userEntity.getUserId()) {
            userId = userEntity.getUserId();
        }
        service.getOrderList(userId, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The caller gives the Bluetooth device code first, but the service receives the serial number
     * first; keep this order in mind when changing either signature.
     */
    public void checkSN(String btDeviceCode, String sn, String mac, SimpleObserver<DeviceEntity> subscriber) {
        service.checkSn(sn, btDeviceCode, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * With no cached user, userId is "-1" and memberUsername is empty. With a cached user, both
     * getter results are used as returned, including null.
     */
    public void generateOrder(PayParam payParam, SimpleObserver<String> subscriber) {
        String userId = "-1";
        String memberUsername = "";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            memberUsername = userEntity.getMemberName();
        }
        // getProductId().toString() throws NullPointerException before any request is built if the
        // product id is null, and a null payParam fails the same way. The remaining PayParam
        // values go through unconverted.
        service.generateOrder(payParam.getProName(), payParam.getHour(), payParam.getProductId().toString(), userId, memberUsername,
                payParam.getPayAmount(), payParam.getCurrencyUnit(), payParam.getSourceType(), payParam.getStoreName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds an order from the caller's foil and jetboard counts and package fields plus the
     * PayParam values. It uses the same user fallback as generateOrder ("-1" and empty), but sends
     * no product id.
     */
    public void createOrder(PayParam payParam, String foilNum, String jetboardNum, String packageName,
                            String packageId, SimpleObserver<OrderInfo> subscriber) {
        String userId = "-1";
        String memberUsername = "";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            memberUsername = userEntity.getMemberName();
        }

        // The argument order here is the order ApiService.createOrder expects: the four caller
        // strings come first, then the PayParam and user fields.
        service.createOrder(foilNum, jetboardNum, packageName, packageId, payParam.getProName(), payParam.getHour(), userId, memberUsername,
                payParam.getPayAmount(), payParam.getCurrencyUnit(), payParam.getSourceType(), payParam.getStoreName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The platform sent to the service is fixed as "android"; only the version comes from the
     * caller.
     */
    public void checkUpdate(String version, SimpleObserver<VersionEntity> subscribe) {
        service.checkAppVersion(version, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends the order id and new pay state as given.
     */
    public void updateOrder(String orderId, String payState, SimpleObserver<OrderEntity> subscribe) {
        service.updateOrder(orderId, payState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Both the order id and the type come from the caller; no user data is added.
     */
    public void selectOrderState(String orderId, String type, SimpleObserver<OrderEntity> subscribe) {
        service.selectOrderState(orderId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * The user id falls back to "-1" when nothing is cached; clearing the cached user after logout
     * is left to the caller's observer.
     */
    public void loginOut(String deviceId, SimpleObserver<EmptyModel> subscribe) {
        String userId = "-1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.loginOut(userId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }


    /**
     * Falls back to "-1" and an empty phone when no user is cached, matching the other "-1"
     * methods rather than the "1" ones below.
     */
    public void queryBalance(SimpleObserver<BalanceEntity> subscribe) {
        String userId = "-1";
        String userPhone = "";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        service.queryBalance(userId, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * The phone comes from the caller, not from the cache, so a code can be requested for a number
     * other than the logged-in user's.
     */
    public void getPayPasswordCode(String userPhone, SimpleObserver<PayPasswordEntity> subscribe) {
        service.getPayPasswordCode(userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends both password fields as entered; comparing them is not done here.
     */
    public void setPayPassword(String password, String confirmPassword, SimpleObserver<EmptyModel> subscribe) {
        // From here on, the fallback id for a missing user is "1" rather than "-1".
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.setPayPassword(userId, password, confirmPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends only the user id, falling back to "1".
     */
    public void checkPayPassword(SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.checkPayPassword(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Reads the cache once and fills two fields in separate checks. Example: with no cached user
     * the request carries userId "2" and userPhone "1"; with one, both come from the entity.
     */
    public void queryUserInfo(SimpleObserver<UserInfoEntity> subscribe) {
        // This default differs from the userId default set a few lines down.
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userPhone = userEntity.getPhone();
        }

        // Reuses the entity read above instead of decoding USER_INFO a second time.
        String userId = "2";
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.queryUserInfo(userId, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Both values come from the caller, so this can run without a logged-in user.
     */
    public void checkCode(String userPhone, String code, SimpleObserver<EmptyModel> subscribe) {
        service.checkCode(userPhone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }


    /**
     * Like setPayPassword, but also carries the verification code; the id falls back to "1".
     */
    public void setFirstPayPassword(String password, String confirmPassword, String code,
                                    SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.setFirstPayPassword(userId, password, confirmPassword, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends the old password with the cached user id, or "1" when no user is stored.
     */
    public void checkOldPassword(String oldPassword, SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.checkOldPassword(userId, oldPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Adds the cached user id, or "1", to the product type and store name.
     */
    public void queryOrderInfo(String prodType, String storeName, SimpleObserver<OrderInfoEntity> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.queryOrderInfo(userId, prodType, storeName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Asks for the status of the current user's order using only the user id.
     */
    public void queryMyOrderStatus(SimpleObserver<OrderStatusEntity> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.queryOrderStatus(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * The user id goes first and the order id second, the same order as the service call.
     */
    public void getAfterSale(String orderId, SimpleObserver<AfterSaleEntity> subscribe) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.getAfterSale(userId, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Fills account number, user id and phone from the cached user, each defaulting to "1".
     * payAccountNo is a separate caller value, so the paying account can differ from the cached
     * accountNo.
     */
    public void AccountPay(String orderId, String amount, String password,
                           String payAccountNo, SimpleObserver<AccountEntity> subscribe) {
        // All three defaults are "1", so with no cached user the request still carries values in
        // every field.
        String accountNo = "1";
        String userId = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            accountNo = userEntity.getAccountNo();
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        // The password goes to the service exactly as passed in; nothing in this method hashes or
        // changes it.
        service.AccountPay(userId, orderId, accountNo, amount, password, payAccountNo, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends the same updateOrder request as updateOrder(), with the same arguments and result
     * type.
     */
    public void CheckOrder(String orderId, String payState, SimpleObserver<OrderEntity> subscribe) {
        service.updateOrder(orderId, payState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Passes the order id, product id and product name through unchanged.
     */
    public void updateUnlockStatus(String orderId, String proId, String proName,
                                   SimpleObserver<EmptyModel> subscribe) {
        service.updateUnlockStatus(orderId, proId, proName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);

    }

    /**
     * Sends user id, account number and phone, each defaulting to "1".
     */
    public void MasterCardList(SimpleObserver<MasterCardEntity> subscribe) {
        String userId = "1";
        String accountNo = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            accountNo = userEntity.getAccountNo();
            userPhone = userEntity.getPhone();
        }
        service.MasterCardList(userId, accountNo, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * mainPhone comes from the caller, while the user's own phone comes from the cache.
     */
    public void DeleteMasterCard(String mainPhone, SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        // The service receives the cached user's phone before mainPhone.
        service.DeleteMasterCard(userId, userPhone, mainPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Needs only the user id and account number, each defaulting to "1".
     */
    public void getSecondCardList(SimpleObserver<SecondCardEntity> subscribe) {
        String userId = "1";
        String accountNo = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            accountNo = userEntity.getAccountNo();
        }
        service.getSecondCardList(userId, accountNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * The caller's userPhone parameter replaces the cached phone here. The cached entity supplies
     * only the id and account number.
     */
    public void getDeleteSecondCard(String userPhone, SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        String accountNo = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            accountNo = userEntity.getAccountNo();
        }
        // The phone sits between the id and the account number in this request.
        service.getDeleteSecondCard(userId, userPhone, accountNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * The cached user's own phone and the new card's phone are both sent, followed by the password
     * as entered.
     */
    public void getAddSecondCard(String subCardPhone, String password, SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        String accountNo = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            accountNo = userEntity.getAccountNo();
            userPhone = userEntity.getPhone();
        }
        service.getAddSecondCard(userId, accountNo, userPhone, subCardPhone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }


    /**
     * Paging values come from the caller; the user id and phone come from the cache or default to
     * "1".
     */
    public void getPushList(String pageNum, String pageSize, SimpleObserver<PushEntity> subscribe) {
        String userId = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        service.getPushList(userId, userPhone, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Sends the user's id and phone only; no message id is passed to the service.
     */
    public void getDeletePushMessage(SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        service.getDeletePushMessage(userId, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Same inputs as getDeletePushMessage, sent to a different service call.
     */
    public void getUpdateMessage(SimpleObserver<EmptyModel> subscribe) {
        String userId = "1";
        String userPhone = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
            userPhone = userEntity.getPhone();
        }
        service.getUpdateMessage(userId, userPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Same as queryOrderInfo plus the foil and jetboard counts, and it returns the same
     * OrderInfoEntity type.
     */
    public void getQuerPagePrice(String prodType, String storeName, String foilNum, String jetboardNum, SimpleObserver<OrderInfoEntity> subscribers) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.getQuerPagePrice(userId, prodType, storeName, foilNum, jetboardNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribers);
    }

    /**
     * Sends only the user id, falling back to "1", and delivers a ReadMessageEntity.
     */
    public void getQuerMessage(SimpleObserver<ReadMessageEntity> subscribers) {
        String userId = "1";
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        if (null != userEntity) {
            userId = userEntity.getUserId();
        }
        service.getQuerMessage(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribers);
    }

}
