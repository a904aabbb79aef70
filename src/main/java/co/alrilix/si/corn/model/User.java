/*
 * Holds one account's profile strings together with login fields and per-service tokens, ids and
 * keys, as a mutable bean with plain getters and setters and no logic. Every field starts null,
 * and none is checked or derived when set, so the code that loads or saves a user decides which
 * fields must be present. Some field declarations sit between accessors, but Java gives each
 * instance field its default before any method runs, so that order has no effect.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

public class User {
    /**
     * Fields are package-private, so same-package code can reach them without going through the
     * accessors.
     */
    Integer userId;
    String deviceToken;
    String authToken;
    String trellisToken; //User's Trellis Token
    /**
     * The four onSet strings and onSetTimezone are set one by one, and nothing requires them to be
     * filled as a group.
     */
    String onSetClientId;
    String onSetClientSecret;
    String onSetUserId;
    String onSetLoggerId;
    Timezone onSetTimezone;
    /**
     * setCreationDate keeps the caller's Date reference, so changing that Date afterwards also
     * changes the stored creation date.
     */
    Date creationDate;
    String metosToken; //user's Metos Account token
    String metosAccount; //user's Metos Account

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Reads trellisRefreshToken, which is declared further down; a method may use an instance
     * field wherever that field is declared.
     */
    public String getTrellisRefreshToken() {
        return trellisRefreshToken;
    }

    public void setTrellisRefreshToken(String trellisRefreshToken) {
        this.trellisRefreshToken = trellisRefreshToken;
    }

    public String getMetosAccount() {
        return metosAccount;
    }

    public void setMetosAccount(String metosAccount) {
        this.metosAccount = metosAccount;
    }

    public String getMetosRefreshToken() {
        return metosRefreshToken;
    }

    public void setMetosRefreshToken(String metosRefreshToken) {
        this.metosRefreshToken = metosRefreshToken;
    }

    /**
     * Each refresh token is stored apart from its matching access token, so replacing one neither
     * clears nor updates the other.
     */
    String metosRefreshToken; //user's Metos Account refresh token
    String trellisRefreshToken; //user's Trellis Account refresh token

    String name;
    String lastName;
    String email; //user's email
    String trellisEmail; //user's trellis email
    String trellisPassword; //user's trellis password
    String password; //user's password
    /**
     * The API key and secret are separate fields, so setting only one leaves the other null.
     */
    String davisApiKey;
    String davisApiSecret;
    AdditionalRainDataSource sensorAccess;

    public String getTrellisToken() {
        return trellisToken;
    }

    public void setTrellisToken(String trellisToken) {
        this.trellisToken = trellisToken;
    }

    public String getTrellisEmail() {
        return trellisEmail;
    }

    public void setTrellisEmail(String trellisEmail) {
        this.trellisEmail = trellisEmail;
    }

    public String getTrellisPassword() {
        return trellisPassword;
    }

    public void setTrellisPassword(String trellisPassword) {
        this.trellisPassword = trellisPassword;
    }

    public String getMetosToken() {
        return metosToken;
    }

    public void setMetosToken(String metosToken) {
        this.metosToken = metosToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDavisApiKey() {
        return davisApiKey;
    }

    public void setDavisApiKey(String davisApiKey) {
        this.davisApiKey = davisApiKey;
    }

    public String getDavisApiSecret() {
        return davisApiSecret;
    }

    public void setDavisApiSecret(String davisApiSecret) {
        this.davisApiSecret = davisApiSecret;
    }

    public String getOnSetClientId() {
        return onSetClientId;
    }

    public void setOnSetClientId(String onSetClientId) {
        this.onSetClientId = onSetClientId;
    }

    public String getOnSetClientSecret() {
        return onSetClientSecret;
    }

    public void setOnSetClientSecret(String onSetClientSecret) {
        this.onSetClientSecret = onSetClientSecret;
    }

    public String getOnSetUserId() {
        return onSetUserId;
    }

    public void setOnSetUserId(String onSetUserId) {
        this.onSetUserId = onSetUserId;
    }

    public String getOnSetLoggerId() {
        return onSetLoggerId;
    }

    public void setOnSetLoggerId(String onSetLoggerId) {
        this.onSetLoggerId = onSetLoggerId;
    }

    public Timezone getOnSetTimezone() {
        return onSetTimezone;
    }

    public void setOnSetTimezone(Timezone onSetTimezone) {
        this.onSetTimezone = onSetTimezone;
    }

    /**
     * Stores the given reference as is, with no copy and no null check.
     */
    public void setSensorAccess(AdditionalRainDataSource sensorAccess) {
        this.sensorAccess = sensorAccess;
    }


}
