package com.obtazo.sdk.core;

import com.obtazo.sdk.W43TestCase;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends W43TestCase {
    @Test
    public void initSdkReportsTheServersReply() {
        startGame();
        assertTrue(shown(), shown().contains("onInitResult: 200 初始化成功"));
        assertEquals("800012345", ConfigInfo.getInstance().getGm_qq());
    }
}
