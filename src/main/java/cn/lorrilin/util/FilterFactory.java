/*
 * Turns each FilterType into a configured GPUImage filter and builds the ordered list of filter
 * names, icons and types that is shown to the user. createFilter constructs a new filter on every
 * call. For most types it decodes one to five lookup bitmaps from the "filters/images/" assets and
 * hands them to the filter's numbered texture setters. FILTER_13 reads its curve from a raw
 * resource instead.
 */
package cn.lorrilin.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lorrilin.R;

import com.gpuimage.AmaroFilter;
import com.gpuimage.EarlybirdFilter;
import com.gpuimage.GPUImageFilter;
import com.gpuimage.GPUImageGrayscaleFilter;
import com.gpuimage.GPUImageToneCurveFilter;
import com.gpuimage.GrayFilter;
import com.gpuimage.LomoFilter;
import com.gpuimage.PerpetuaFilter;
import com.gpuimage.RiseFilter;
import com.gpuimage.ValenciaFilter;
import com.gpuimage.WaldenFilter;
import com.gpuimage.WillowFilter;
import com.gpuimage.XPro2Filter;
import com.gpuimage.XPro3Filter;
import com.gpuimage.XRayFilter;

import java.io.IOException;
import java.io.InputStream;

public class FilterFactory {
	/**
	 * Any IOException, such as a missing asset, is swallowed and gives null. That null is then
	 * passed unchecked to the texture setter.
	 */
	private static Bitmap loadAssetBitmap(Context context, String fileName) {
		Bitmap bitmap = null;
		try {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open("filters/images/"
					+ fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * The call order fixes each filter's position: entry i in all three parallel lists of
	 * FilterList belongs to FilterType FILTER_i.
	 */
	public static FilterList buildFilterList() {
		FilterList filters = new FilterList();
		filters.addFilter(R.string.filter_00, R.drawable.filter_00,
				FilterType.FILTER_00);
		filters.addFilter(R.string.filter_01, R.drawable.filter_01,
				FilterType.FILTER_01);
		filters.addFilter(R.string.filter_02, R.drawable.filter_02,
				FilterType.FILTER_02);
		filters.addFilter(R.string.filter_03, R.drawable.filter_03,
				FilterType.FILTER_03);
		filters.addFilter(R.string.filter_04, R.drawable.filter_04,
				FilterType.FILTER_04);
		filters.addFilter(R.string.filter_05, R.drawable.filter_05,
				FilterType.FILTER_05);
		filters.addFilter(R.string.filter_06, R.drawable.filter_06,
				FilterType.FILTER_06);
		filters.addFilter(R.string.filter_07, R.drawable.filter_07,
				FilterType.FILTER_07);
		filters.addFilter(R.string.filter_08, R.drawable.filter_08,
				FilterType.FILTER_08);
		filters.addFilter(R.string.filter_09, R.drawable.filter_09,
				FilterType.FILTER_09);
		filters.addFilter(R.string.filter_10, R.drawable.filter_10,
				FilterType.FILTER_10);
		filters.addFilter(R.string.filter_11, R.drawable.filter_11,
				FilterType.FILTER_11);
		filters.addFilter(R.string.filter_12, R.drawable.filter_12,
				FilterType.FILTER_12);
		filters.addFilter(R.string.filter_13, R.drawable.filter_13,
				FilterType.FILTER_13);
		filters.addFilter(R.string.filter_14, R.drawable.filter_14,
				FilterType.FILTER_14);
		return filters;
	}

	/**
	 * Nothing is cached, so an asset shared by several types, such as fp3.png or fp5.png, is
	 * decoded again for every filter built. A null type throws NullPointerException at the switch.
	 */
	public static GPUImageFilter createFilter(Context context, FilterType type) {
		GPUImageFilter filter = null;
		switch (type) {
		case FILTER_00:
			// The base GPUImageFilter draws the image unchanged.
			filter = new GPUImageFilter();
			break;
		case FILTER_01:
			GrayFilter grayscaleFilter = new GrayFilter();
			// Textures are attached in setter order 2, 3, 4; the same asset can be bound in
			// different slots by different filters.
			grayscaleFilter.setTexture2(loadAssetBitmap(context, "fp2.jpg"));
			grayscaleFilter.setTexture3(loadAssetBitmap(context, "fp3.png"));
			grayscaleFilter.setTexture4(loadAssetBitmap(context, "fp10.png"));
			filter = grayscaleFilter;
			break;
		case FILTER_02:
			AmaroFilter amaroFilter = new AmaroFilter();
			amaroFilter.setTexture2(loadAssetBitmap(context, "fp2.jpg"));
			amaroFilter.setTexture3(loadAssetBitmap(context, "fp3.png"));
			amaroFilter.setTexture4(loadAssetBitmap(context, "fp4.png"));
			filter = amaroFilter;
			break;
		case FILTER_03:
			RiseFilter rise = new RiseFilter();
			rise.setTexture2(loadAssetBitmap(context, "fp16.jpg"));
			rise.setTexture3(loadAssetBitmap(context, "fp3.png"));
			rise.setTexture4(loadAssetBitmap(context, "fp17.png"));
			filter = rise;
			break;
		case FILTER_04:
			ValenciaFilter valencia = new ValenciaFilter();
			// Valencia, Earlybird and XPro3 take two textures each, and fp5.png is their second.
			valencia.setTexture2(loadAssetBitmap(context, "fp18.png"));
			valencia.setTexture3(loadAssetBitmap(context, "fp5.png"));
			filter = valencia;
			break;
		case FILTER_05:
			PerpetuaFilter perpetua = new PerpetuaFilter();
			// Perpetua, XRay and Willow each take a single texture.
			perpetua.setTexture2(loadAssetBitmap(context, "fp42.png"));
			filter = perpetua;
			break;
		case FILTER_06:
			WaldenFilter walden = new WaldenFilter();
			walden.setTexture2(loadAssetBitmap(context, "fp19.jpg"));
			walden.setTexture3(loadAssetBitmap(context, "fp3.png"));
			walden.setTexture4(loadAssetBitmap(context, "fp20.png"));
			filter = walden;
			break;
		case FILTER_07:
			XPro2Filter xpro2 = new XPro2Filter();
			// XPro2 and Lomo use five texture slots, 2 through 6.
			xpro2.setTexture2(loadAssetBitmap(context, "fp22.png"));
			xpro2.setTexture3(loadAssetBitmap(context, "fp23.png"));
			xpro2.setTexture4(loadAssetBitmap(context, "fp5.png"));
			xpro2.setTexture5(loadAssetBitmap(context, "fp24.png"));
			xpro2.setTexture6(loadAssetBitmap(context, "fp25.png"));
			filter = xpro2;
			break;
		case FILTER_08:
			LomoFilter lomo = new LomoFilter();
			lomo.setTexture2(loadAssetBitmap(context, "fp11.png"));
			lomo.setTexture3(loadAssetBitmap(context, "fp12.png"));
			lomo.setTexture4(loadAssetBitmap(context, "fp13.png"));
			lomo.setTexture5(loadAssetBitmap(context, "fp14.png"));
			lomo.setTexture6(loadAssetBitmap(context, "fp15.png"));
			filter = lomo;
			break;
		case FILTER_09:
			EarlybirdFilter earlybird = new EarlybirdFilter();
			earlybird.setTexture2(loadAssetBitmap(context, "fp21.png"));
			earlybird.setTexture3(loadAssetBitmap(context, "fp5.png"));
			filter = earlybird;
			break;
		case FILTER_10:
			XPro3Filter xpro3 = new XPro3Filter();
			xpro3.setTexture2(loadAssetBitmap(context, "fp31.png"));
			xpro3.setTexture3(loadAssetBitmap(context, "fp5.png"));
			filter = xpro3;
			break;
		case FILTER_11:
			XRayFilter xray = new XRayFilter();
			xray.setTexture2(loadAssetBitmap(context, "fp39.png"));
			filter = xray;
			break;
		case FILTER_12:
			WillowFilter willow = new WillowFilter();
			willow.setTexture2(loadAssetBitmap(context, "fp40.png"));
			filter = willow;
			break;
		case FILTER_13:
			GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
			// The curve is parsed from the raw resource stream rather than from asset bitmaps.
			toneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));
			filter = toneCurve;
			break;
		// The braces scope the local name, which differs from grayscaleFilter in FILTER_01.
		case FILTER_14: {
			GPUImageGrayscaleFilter grayFilter = new GPUImageGrayscaleFilter();
			filter = grayFilter;
		}
		}
		// filter stays null only when the type matched no case, for example an enum constant added
		// without a case here.
		if (filter != null) {
			return filter;
		}

		throw new IllegalStateException("No filter of that type!");
	}
}
