package com.solletia.player.tuitui.utils;

import com.solletia.player.utils.DeviceUtils;

/**
 * 设备CPU信息: the architecture (from DeviceUtils.getCpuArch) and the number of cores.
 */
public class DeviceInformation {

	/** CPU 架构: family ("ARM", "INTEL" or ""), version (6, 7, or -1) and feature ("neon", "atom" or "") */
	public static class Arch {
		private final String family;
		private final int version;
		private final String subName;

		Arch(String family, int version, String subName) {
			this.family = family;
			this.version = version;
			this.subName = subName;
		}

		public int getVersion() {
			return version;
		}

		public String getSubName() {
			return subName;
		}
	}

	public static Arch detectCpuArchitecture() {
		Object[] arch = DeviceUtils.getCpuArch();
		return new Arch((String) arch[0], (Integer) arch[1], (String) arch[2]);
	}

	public static int detectCoreNumber() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static boolean isArm(Arch arch) {
		return "ARM".equals(arch.family);
	}

	public static boolean isIntel(Arch arch) {
		return "INTEL".equals(arch.family);
	}
}
