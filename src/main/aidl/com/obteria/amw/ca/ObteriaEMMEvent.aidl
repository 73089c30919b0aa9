package com.obteria.amw.ca;
parcelable ObteriaEMMEvent;
