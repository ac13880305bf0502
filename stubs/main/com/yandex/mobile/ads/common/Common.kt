// Plain stand-in for the Yandex Mobile Ads SDK (not served): nothing ever fills.
package com.yandex.mobile.ads.common

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError(val code: Int, val description: String)

class ImpressionData(val rawData: String)
