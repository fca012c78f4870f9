package com.ralrobex.moblie.clean.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppInfoLookup {

	/**
	 * Filled once in the constructor, so later installs or removals are not seen; lookups return
	 * the first app whose processName matches.
	 */
	private List<ApplicationInfo> installedApps;

	/**
	 * Конструктор класса, получает информацию об установленных приложениях.
	 *
	 * @param ctx Контекст приложения.
	 */
	public AppInfoLookup(Context ctx) {
		// GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled but kept their data.
		PackageManager packageManager = ctx.getPackageManager();

		// Получаем информацию обо всех установленных приложениях с флагом GET_UNINSTALLED_PACKAGES.
		installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	/**
	 * Метод для поиска приложения по имени процесса.
	 *
	 * @param process Имя процесса приложения.
	 * @return ApplicationInfo для найденного приложения или null.
	 */
	public ApplicationInfo findByProcessName(String process) {
	    // Если переданное имя процесса равно null, возвращаем null.
		if (process == null)
			return null;

	    // Проходимся по всем установленным приложениям.
		for (ApplicationInfo app : installedApps) {
	        // Проверяем, совпадает ли имя процесса с именем процесса приложения.
			if (process.equals(app.processName))
	            // Если найдено совпадение, возвращаем ApplicationInfo для найденного приложения.
				return app;
		}

	    // Если не найдено совпадение, возвращаем null.
		return null;
	}
}
