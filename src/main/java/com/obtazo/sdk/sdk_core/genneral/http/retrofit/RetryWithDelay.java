/*
 * Serves as an RxJava retryWhen handler that re-subscribes after IOExceptions. Each error passes
 * through checkRetry, which counts attempts against maxRetries or one of the negative mode
 * constants. getDelay then picks the wait before the next subscription. retryCount lives in the
 * instance and is never reset, so one instance counts every error it sees.
 */
package com.obtazo.sdk.sdk_core.genneral.http.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 请求失败重试操作
 *
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    /**
     * The three negative values select a mode; any other value is taken as a plain retry limit.
     */
    public static final int TYPE_RETRY_DEFAULT = -1; //默认重试模式
    public static final int TYPE_RETRY_ENDLESS = -2; //无限重试
    public static final int TYPE_RETRY_TIME = -3; //限时重试
    private static final int DEFAULT_RETRIES = 4;/*默认最多重试次数*/
    private int maxRetries = DEFAULT_RETRIES;/*最大重试次数*/
    private int retryDelayMillis = 500;/*重试延迟*/
    private int retryCount = 0;  /*当前已重试次数*/

    /**
     * With a plain limit, retryDelayMillis is the fixed wait between tries; the one-argument
     * constructor makes it 0.
     */
    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    public RetryWithDelay(final int maxRetries) {
        this(maxRetries, 0);
    }


    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> observable) throws Exception {
        /* 输入类型 Throwable 判断逻辑是否满足重试要求，如不带任何条件，就是Throwable；
         输出类型 Observable<?> 如果是onError或者onComplete就终止重试，如果是onNext就会重试。 */

        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public Observable<?> apply(Throwable throwable) {
                //判断错误类型，设置是否重连
                if (throwable instanceof IOException && checkRetry()) {
                    //设置重连延迟时间
                    return Observable.timer(getDelay(), TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public Observable<?> apply(Throwable throwable) {
                return Observable.error(throwable);
            }
        });
    }

    /*设置是否还需要重试*/
    private boolean checkRetry() {
        // Counted before the checks, so with maxRetries 3 the calls return true for counts 1 to 3
        // and false at 4, giving three retries.
        retryCount++;
        //默认最大重试
        if (maxRetries == TYPE_RETRY_DEFAULT && retryCount <= DEFAULT_RETRIES) {
            return true;
        }
        //无限次最大重试
        if (maxRetries == TYPE_RETRY_ENDLESS) {
            return true;
        }

        //限时重试模式始终重试
        if (maxRetries == TYPE_RETRY_TIME) {
            return true;
        }

        //超出最大次数不再重试
        if (retryCount > maxRetries) {
            return false;
        }
        return true;
    }

    //获取重试延迟时间
    private int getDelay() {
        // In default and endless modes the wait grows with the count: 0, 1000, 4000 and 10000 ms,
        // then 30000 ms from the fifth try on. Default mode stops after the fourth. Other modes
        // keep the constructor's delay.
        if (maxRetries == TYPE_RETRY_DEFAULT || maxRetries == TYPE_RETRY_ENDLESS) {
            switch (retryCount) {
                case 1:
                    retryDelayMillis = 0; //第一次不延时
                    break;
                case 2:
                    retryDelayMillis = 1000;
                    break;
                case 3:
                    retryDelayMillis = 4000;
                    break;
                case 4:
                    retryDelayMillis = 10000;
                    break;
                default:
                    retryDelayMillis = 30000;
                    break;
            }
        }
        return retryDelayMillis;
    }
}
