package com.lanbenex.susong.wtgg;

public class R {
}
