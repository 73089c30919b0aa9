package com.obteria.amw.ca;
parcelable WatermarkRenderBitmapEvent;
