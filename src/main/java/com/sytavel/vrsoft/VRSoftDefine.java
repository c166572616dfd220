package com.sytavel.vrsoft;

import java.util.ArrayList;

public class VRSoftDefine {
	public final static String TAG = "XMVR";
	public interface XMVRType {
		int XMVR_TYPE_360D  = 0;
		int XMVR_TYPE_180D	= 1;
		int XMVR_TYPE_ORIGINAL = 2;
		int XMVR_TYPE_SPE_CAM01 = 3;
	}
	public interface XMVR180DrawMode {
		int Original = 0;
		int Stretch = 1;
		int Cylinder = 2;
		int Dewarper = 3;
	}
	public interface XMVRMount {
		int Ceiling = 0;
		int Wall = 1;
		int WallInverted = 2;
		int Table = 3;
	}
	public interface XMVRShape {
		int Shape_Ball = 0;
		int Shape_Ball_Hat = 1;
		int Shape_Ball_Bowl = 2;
		int Shape_Cylinder = 3;
		int Shape_CylinderS = 4;
		int Shape_Rectangle = 5;
		int Shape_Rectangle_2R = 6;
		int Shape_Grid_4R = 7;
		int Shape_Grid_1O_5R = 8;
		int Shape_Grid_1L_2R = 9;
		int Shape_Grid_3R = 10;
	}
	public interface XMVRPixelFormat {
		int XM_PIX_FMT_NONE = 0;
		int XM_PIX_FMT_RGB24 = 1;
		int XM_PIX_FMT_BGR24 = 2;
		int XM_PIX_FMT_YUV420P = 3;
		int XM_PIX_FMT_YUYV422 = 4;
		int XM_PIX_FMT_YUV422P = 5;
		int XM_PIX_FMT_YUV444P = 6;
		int XM_PIX_FMT_YUV410P = 7;
		int XM_PIX_FMT_YUV411P = 8;
		int XM_PIX_FMT_YUV420SP_NV12 = 9;
		int XM_PIX_FMT_YUV420SP_NV21 = 10;
	}
	private static boolean LibToCSee = false;
	public static final ArrayList<Integer> DoorBellWallMode = new ArrayList<Integer>(5);
	static {
		if (LibToCSee) { //加载ToCSee的车门铃车模式
			DoorBellWallMode.add(0);//Origin ID:0
			DoorBellWallMode.add(5);//Corridor ID:5
			DoorBellWallMode.add(8);//TwoPoint1R ID:8
			DoorBellWallMode.add(2);//Cylinder ID:2
			DoorBellWallMode.add(6);//Stretch ID:6
		}
	}
	public static ArrayList<Integer> CeilingMode = null;
	public static ArrayList<Integer> WallMode = null;
	static {
		if (LibToCSee) { //加载ToCSee的车门铃车模式
			//定义天花板安装方式的模式
			CeilingMode = new ArrayList<Integer>(7);
			CeilingMode.add(0);//Origin ID:0
			CeilingMode.add(8);//TwoPoint1R ID:8
			CeilingMode.add(9);//TwoPoint2R ID:9
			CeilingMode.add(2);//Cylinder ID:2
			CeilingMode.add(3);//CylinderS ID:3
			CeilingMode.add(7);
			CeilingMode.add(6);//Stretch ID:6
			//定义墙面安装方式的模式
			WallMode = new ArrayList<Integer>(5);
			WallMode.add(0);//Origin ID:0
			WallMode.add(5);//Corridor ID:5
			WallMode.add(8);//TwoPoint1R ID:8
			WallMode.add(2);//Cylinder ID:2
			WallMode.add(6);//Stretch ID:6
		} else {
			//定义天花板安装方式的模式
			CeilingMode = new ArrayList<Integer>(7);
			CeilingMode.add(0);//Origin ID:0
			CeilingMode.add(5);//Corridor ID:5
			CeilingMode.add(1);
			CeilingMode.add(2);//Cylinder ID:2
			CeilingMode.add(3);//CylinderS ID:3
			CeilingMode.add(7);
			CeilingMode.add(6);//Stretch ID:6
			//定义墙面安装方式的模式
			WallMode = new ArrayList<Integer>(2);
			WallMode.add(0);//Origin ID:0
			WallMode.add(5);//Corridor ID:5
		}
	}

	private VRSoftDefine() {
	}
}
