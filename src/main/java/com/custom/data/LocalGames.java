package com.custom.data;

import android.content.Context;
import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class LocalGames {


    public static List<DataModel> get(Context context) {
        File files[] = context.getFilesDir().listFiles();
        List<DataModel> gameList = new ArrayList<>();


        if (files == null)
            return gameList;
        for (File file : files) {
            String fileName = file.getName();
            if (isGame(fileName)) {
                String name = getStoredRomNameIfAny(context, fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));


                DataModel game = new DataModel(name,
                        fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})),
                        file.getAbsolutePath());


                gameList.add(game);
            }
        }

        return gameList;
    }


    private static String getStoredRomNameIfAny(Context context, String romName) {
        File file = new File(context.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{}) + romName + EnigmaUtils.enigmatization(new byte[]{}));
        if (!file.exists())
            return romName;
        try (Scanner scanner = new Scanner(file)) {
            if (scanner.hasNextLine())
                return scanner.nextLine();
        } catch (FileNotFoundException e) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.toString());
        }
        return romName;
    }

    private static boolean isGame(String fileName) {
        List<String> zipList = Utils.getZipFilesToIgnore();
        return fileName.contains(EnigmaUtils.enigmatization(new byte[]{})) && !zipList.contains(fileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
    }
}
