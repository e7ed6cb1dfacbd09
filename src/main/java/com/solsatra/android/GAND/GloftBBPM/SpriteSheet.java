package com.solsatra.android.GAND.GloftBBPM;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SpriteSheet {
	private static char[] textBuffer;

	private static boolean useCharBuffer;

	private static boolean paletteLocked;

	private static int[] tempInts;

	private static short[] tempShorts;

	private static byte[] tempBytes;

	private static int boundsMinX;

	private static int boundsMinY;

	private static int boundsMaxX;

	private static int boundsMaxY;

	private static int savedPalette;

	static int textMaxWidth;

	static int textHeight;

	private static short[] layoutBuffer;

	private static boolean clipEnabled = true;

	private static int measuring = 0;

	private static float[] tempFloats = new float[8];

	private static int[] rotateIndexMap = { 0, 2, 1, 3, 5, 7, 4, 6 };

	private static final int[] flipXMap = { 1, 0, 3, 2, 6, 7, 4, 5 };

	private static final int[] flipYMap = { 2, 3, 0, 1, 5, 4, 7, 6 };

	private static final int[] rotateMap = { 4, 5, 6, 7, 3, 2, 1, 0 };

	private static int[] tempRect = new int[4];

	private static boolean unusedFlagOn = true;

	private static boolean unusedFlagOff = false;

	private static char ignoredChar = '|';

	private static boolean unusedFlag = false;

	private static int unusedIndex = -1;

	private static int unusedIndexAlt = -1;

	static int textStart = -1;

	static int textEnd = -1;

	private static int textMaxLength = -1;

	private byte[] moduleFlags;

	private short[] moduleX;

	private short[] moduleY;

	private byte[] modulePalette;

	private byte[] animByteFrames;

	private short[] animShortFrames;

	short[] animStart;

	private byte[] animIdBytes;

	private short[] animIdShorts;

	byte[] animTimes;

	private short[] animXShorts;

	private short[] animYShorts;

	private byte[] animXBytes;

	private byte[] animYBytes;

	private byte[] animTransform;

	private short[][] remapTables;

	private short[][] remapOffsetsShort;

	private byte[][] remapOffsetsByte;

	private int activeRemap;

	private byte[] pngData;

	private byte[][] imageData;

	private int spriteFlags;

	private int extraFlags;

	private short[] imageSizes;

	private int[][][] palettes;

	private byte[] paletteData;

	private String sourcePath;

	private int sourceBank;

	private int moduleCount;

	private byte[] moduleXBytes;

	private byte[] moduleYBytes;

	private short[] moduleXShorts;

	private short[] moduleYShorts;

	private short[] moduleWidths;

	private short[] moduleHeights;

	private short[] moduleExtras;

	private short[] moduleExtraIndex;

	private byte[] frameModuleCountBytes;

	private short[] frameModuleCountShorts;

	short[] frameStart;

	private byte[] frameBoundsBytes;

	private short[] frameBoundsShorts;

	private byte[] frameExtraBytes;

	private short[] frameExtraShorts;

	private byte[] frameClipBytes;

	private short[] frameClipShorts;

	private short[] frameDataOffsets;

	private byte[] moduleIndexBytes;

	private short[] moduleIndexShorts;

	int lineHeight;

	int lineSpacing;

	int charSpacing;

	int spaceWidth;

	private int textBaseY;

	private short[] charMapShorts;

	private int[] charMapInts;

	private int paletteCount;

	private int[] imagePaletteIds;

	private int[] imageColorCounts;

	private int[] activePalettes;

	private boolean hasAlpha;

	private boolean hasSemiTransparent;

	private int overrideFlags;

	private short encodeFormat;

	private short[] imageFormats;

	private int[] scratchIntsA;

	private int[] scratchIntsB;

	private SpriteImage[][] frameImages;

	private boolean[] moduleUsesPalette;

	private byte[] moduleTypes;

	private byte[] modulePaletteIndex;

	private int[] moduleParams;

	private byte[][] paletteSets;

	private int[] charMapOffsets;

	private short charMapSize;

	private int drawNesting = 0;

	private int unusedCounter = 0;

	private byte imageCount = 1;

	private int dataBytesRead = 0;

	private boolean dirty = false;

	private int pendingCount = 0;

	private boolean underlineOn = false;

	private boolean overlineOn = false;

	private int alphaScale = -1;

	private boolean releaseAfterLoad = true;

	private int loadCounter = 0;

	private static char readChar(String string, char[] chars, int index) {
		return string != null ? string.charAt(index) : chars[index];
	}

	// Builds the bucket offsets of a char map; type 0 is a short[] map, type 1 an int[] map.
	private int buildCharMap(Object charMap, int type) {
		short[] shortMap = null;
		int mapLength;
		int[] intMap;
		if (type == 0) {
			shortMap = (short[]) charMap;
			mapLength = shortMap.length;
			charMapSize = shortMap[0];
			intMap = null;
		} else if (type == 1) {
			intMap = (int[]) charMap;
			mapLength = intMap.length;
			charMapSize = (short) intMap[0];
		} else {
			intMap = null;
			mapLength = -1;
		}
		charMapOffsets = new int[charMapSize + 1];
		int total = charMapSize << 1;
		for (int i = 0; i < charMapSize; i++) {
			charMapOffsets[i] = i << 1;
		}
		int extra;
		for (int pos = total + 1; pos < mapLength; pos += extra) {
			int bucket;
			int count;
			if (type == 0) {
				bucket = shortMap[pos];
				count = shortMap[pos + 1];
				pos += 2;
			} else if (type == 1) {
				bucket = intMap[pos];
				count = intMap[pos + 1];
				pos += 2;
			} else {
				bucket = -1;
				count = -1;
			}
			extra = count << 1;
			total += extra;
			for (int j = bucket + 1; j < charMapOffsets.length; j++) {
				charMapOffsets[j] += extra;
			}
		}
		charMapOffsets[charMapOffsets.length - 1] = total;
		return total;
	}

	public static final int getLineWidth(short[] pIndex, int lineIndex) {
		return pIndex[lineIndex * 5 + 3];
	}

	public static void resetIgnoredChar(char characterToSkip) {
		ignoredChar = '|';
	}

	private void applyFilter(int image, int palette, ColorFilter colorFilter) {
		int[] colors = (int[]) getPalette(image, palette);
		for (int idx = 0; idx < colors.length; idx++) {
			// magenta (0xFF00FF) is the transparent key color
			if ((colors[idx] & 0xffffff) != 0xff00ff && colors[idx] >> 24 != 0) {
				colors[idx] = GLLib.applyColorFilter(colors[idx], colorFilter);
			}
		}
	}

	private void rebuildFrame(int palette, int image, boolean indexed) {
		if ((extraFlags & 0x100000) != 0) {
			int previousPalette = activePalettes[image];
			SpriteImage old = frameImages[palette][image];
			if (old != null) {
				old.release(hasSharedFrame(old));
				frameImages[palette][image] = null;
			}
			short width;
			if (imageSizes == null) {
				width = 0;
			} else {
				width = imageSizes[image << 1];
			}
			short height;
			if (imageSizes == null) {
				height = 0;
			} else {
				height = imageSizes[(image << 1) + 1];
			}
			setActivePalette(image, palette);
			byte[] data;
			if (imageData != null) {
				data = imageData[image];
			} else {
				data = pngData;
			}
			if (indexed) {
				int sharedId = -1;
				for (int p = 0; p < frameImages.length; p++) {
					if (frameImages[p] != null && frameImages[p][image] != null && frameImages[p][image].isValid()) {
						sharedId = frameImages[p][image].getImageId();
						break;
					}
				}
				int[] colors = (int[]) getPalette(image, palette);
				int[] extended;
				if (colors.length > 127) {
					extended = null;
				} else {
					// upper half holds the same colors with zero alpha, used for edge pixels
					extended = new int[colors.length + 127];
					GLLib.arrayCopy(colors, 0, extended, 0, colors.length);
					for (int c = 0; c < colors.length; c++) {
						extended[c + 127] = colors[c] & 0xffffff;
					}
				}
				GLLib.debugAssert();
				boolean padded;
				if (extended != null) {
					setPaletteAt(image, palette, extended);
					padded = true;
				} else {
					padded = false;
				}
				int[] pal = (int[]) getPalette(image, palette);
				if (sharedId != -1) {
					frameImages[palette][image] = new SpriteImage(sharedId, pal, width, height);
				} else if (data != null && decodeImage(image, data, 0, width, height, false)) {
					if (padded) {
						byte[] pixels = tempBytes;
						int size = width * height;
						for (int p = 1; p < size - 1; p++) {
							int color = pal[pixels[p] & 0xff];
							if (color >>> 24 == 0 || (color & 0xffffff) == 0xff00ff) {
								for (int d = 1; d <= 1; d++) {
									int right = pal[pixels[p + d] & 0xff];
									if (!(right >>> 24 == 0 || (right & 0xffffff) == 0xff00ff)) {
										pixels[p] = (byte) ((pixels[p + d] & 0xff) + 127);
									} else {
										int left = pal[pixels[p - d] & 0xff];
										if (!(left >>> 24 == 0 || (left & 0xffffff) == 0xff00ff)) {
											pixels[p] = (byte) ((pixels[p - d] & 0xff) + 127);
										} else {
											if (p - d * width > 0) {
												int up = pal[pixels[p - d * width] & 0xff];
												if (!(up >>> 24 == 0 || (up & 0xffffff) == 0xff00ff)) {
													pixels[p] = (byte) ((pixels[p - d * width] & 0xff) + 127);
													continue;
												}
											}
											if (d * width + p < size) {
												int down = pal[pixels[d * width + p] & 0xff];
												if (!(down >>> 24 == 0 || (down & 0xffffff) == 0xff00ff)) {
													pixels[p] = (byte) ((pixels[d * width + p] & 0xff) + 127);
												}
											}
										}
									}
								}
							}
						}
					}
					frameImages[palette][image] = new SpriteImage(tempBytes, pal, width, height);
				}
			} else if (data != null && decodeImage(image, data, 0, width, height, true)) {
				if (GLLib.isEdgeFillEnabled()) {
					fillEdges(tempInts, width, height, 1);
				}
				frameImages[palette][image] = SpriteImage.createFromPixels(tempInts, width, height);
			}
			setActivePalette(image, previousPalette);
		}
	}

	private void setPaletteAt(int image, int palette, int[] colors) {
		GLLib.debugAssert();
		GLLib.debugAssert();
		GLLib.debugAssert();
		palettes[image][palette] = colors;
	}

	private void loadModules(OrderedDataInput loader) throws IOException {
		moduleCount = loader.readUnsignedShort();
		if (moduleCount > 0) {
			if ((spriteFlags & 0x20) != 0) {
				moduleXShorts = new short[moduleCount];
				moduleYShorts = new short[moduleCount];
			} else if ((spriteFlags & 2) != 0) {
				moduleXBytes = new byte[moduleCount];
				moduleYBytes = new byte[moduleCount];
			}
			moduleWidths = new short[moduleCount];
			moduleHeights = new short[moduleCount];
			if ((spriteFlags & 4) != 0) {
				modulePaletteIndex = new byte[moduleCount];
			}
			boolean readPos = false;
			boolean readSize = false;
			int extrasLength = 0;
			int extrasCount = 0;
			boolean readColor = false;
			short[][] extras = null;
			for (int m = 0; m < moduleCount; m++) {
				boolean readArc = false;
				boolean readPolygon = false;
				int type = loader.dataSource.readUnsignedByte();
				if (type != 0) {
					allocateModuleData(moduleCount);
					moduleTypes[m] = (byte) type;
				}
				boolean readGradient;
				boolean hasColorOption;
				if (type == 0) {
					readSize = true;
					if ((spriteFlags & 4) != 0) {
						modulePaletteIndex[m] = loader.dataSource.readByte();
					}
					readPos = true;
					readGradient = false;
					readColor = false;
					hasColorOption = false;
				} else if (type == 255 || type == 254) {
					hasColorOption = true;
					readColor = true;
					readSize = true;
					readPos = false;
					readGradient = false;
				} else if (type == 253) {
					readSize = true;
					readPos = false;
					readGradient = false;
					readColor = false;
					hasColorOption = false;
				} else if (type == 252 || type == 251) {
					hasColorOption = true;
					readSize = true;
					readPos = false;
					readColor = true;
					readArc = true;
					readGradient = false;
				} else if (type == 250 || type == 249) {
					hasColorOption = true;
					readSize = false;
					readPos = false;
					readColor = true;
					readPolygon = true;
					readGradient = false;
				} else if (type == 248) {
					hasColorOption = true;
					readSize = true;
					readPos = false;
					readColor = true;
					readGradient = false;
				} else if (type == 247) {
					readPos = false;
					readSize = true;
					hasColorOption = false;
					readColor = true;
					readGradient = true;
				} else {
					readGradient = false;
					hasColorOption = false;
					GLLib.debugAssert();
				}
				if (hasColorOption && hasFlag(0x400000)) {
					if (moduleUsesPalette == null) {
						moduleUsesPalette = new boolean[moduleCount];
					}
					boolean fromPalette = loader.dataSource.readByte() == 1;
					moduleUsesPalette[m] = fromPalette;
					if (fromPalette) {
						// low byte: palette slot, high byte: color index
						byte slot = loader.dataSource.readByte();
						moduleParams[m] &= 0xff00;
						moduleParams[m] = slot & 0xff | moduleParams[m];
						byte colorIndex = loader.dataSource.readByte();
						moduleParams[m] &= 0xff;
						moduleParams[m] = (colorIndex & 0xff) << 8 | moduleParams[m];
					}
				}
				if (usesPalette(m)) {
					readColor = false;
				}
				if (readColor) {
					moduleParams[m] = loader.readInt();
				}
				if (readGradient) {
					if (extras == null) {
						extras = new short[moduleCount][];
					}
					short[] gradient = new short[3];
					int endColor = loader.readInt();
					gradient[0] = (short) endColor;
					gradient[1] = (short) (endColor >> 16);
					gradient[2] = (short) loader.dataSource.readByte();
					extras[m] = gradient;
					extrasCount++;
					extrasLength += 3;
				}
				if (readPos) {
					if ((spriteFlags & 0x20) != 0) {
						moduleXShorts[m] = loader.readShort();
						moduleYShorts[m] = loader.readShort();
					} else if ((spriteFlags & 2) != 0) {
						moduleXBytes[m] = loader.dataSource.readByte();
						moduleYBytes[m] = loader.dataSource.readByte();
					}
				}
				if (readSize) {
					if ((spriteFlags & 0x10) == 0) {
						moduleWidths[m] = (short) loader.dataSource.readUnsignedByte();
						moduleHeights[m] = (short) loader.dataSource.readUnsignedByte();
					} else {
						moduleWidths[m] = loader.readShort();
						moduleHeights[m] = loader.readShort();
					}
				}
				if (readArc) {
					if (extras == null) {
						extras = new short[moduleCount][];
					}
					extras[m] = new short[] { loader.readShort(), loader.readShort() };
					extrasCount++;
					extrasLength += 2;
				}
				if (readPolygon) {
					if (extras == null) {
						extras = new short[moduleCount][];
					}
					extras[m] = new short[] { loader.readShort(), loader.readShort(), loader.readShort(),
							loader.readShort() };
					extrasCount++;
					extrasLength += 4;
				}
			}
			if (extrasCount > 0) {
				moduleExtras = new short[extrasLength];
				moduleExtraIndex = new short[extrasCount << 1];
				int entry = 0;
				int offset = 0;
				for (int m = 0; m < moduleCount; m = (short) (m + 1)) {
					int type = moduleTypes != null ? moduleTypes[m] & 0xff : 0;
					int size;
					if (type == 252 || type == 251) {
						size = 2;
					} else if (type == 250 || type == 249) {
						size = 4;
					} else if (type == 247) {
						size = 3;
					} else {
						size = -1;
					}
					if (size > 0) {
						moduleExtraIndex[entry << 1] = (short) m;
						moduleExtraIndex[(entry << 1) + 1] = (short) offset;
						for (int k = 0; k < size; k++) {
							moduleExtras[offset] = extras[m][k];
							offset = (short) (offset + 1);
						}
						extras[m] = null;
						entry++;
					}
				}
			}
		}
	}

	private void loadPaletteImages(OrderedDataInput loader, int transparentColor) throws IOException {
		short format = loader.readShort();
		encodeFormat = loader.readShort();
		imageCount = loader.dataSource.readByte();
		imagePaletteIds = new int[imageCount];
		if (imageColorCounts == null) {
			imageColorCounts = new int[imageCount];
		}
		if (imageSizes == null) {
			imageSizes = new short[imageCount << 1];
		}
		allocateActivePalettes(imageCount);
		for (int img = 0; img < imageCount; img++) {
			byte palettesInImage = loader.dataSource.readByte();
			imagePaletteIds[img] = palettesInImage;
			if (paletteCount < palettesInImage) {
				paletteCount = palettesInImage;
			}
			GLLib.debugAssert();
			int colors = loader.dataSource.readUnsignedByte();
			if (colors == 0) {
				colors = 256;
			}
			imageColorCounts[img] = colors;
			allocatePalettes(imageCount);
			readPaletteColors(loader, format, colors, img);
		}
		for (int img = 0; img < imageCount; img++) {
			short width = loader.readShort();
			short height = loader.readShort();
			imageSizes[img << 1] = width;
			imageSizes[(img << 1) + 1] = height;
			int size = loader.readInt();
			int palettesToBuild = (spriteFlags & 0x40000000) != 0 ? imagePaletteIds[img] : paletteCount;
			if (frameImages == null) {
				frameImages = new SpriteImage[paletteCount][];
			}
			if ((spriteFlags & 0x40000000) != 0) {
				if (imageData == null) {
					imageData = new byte[imageCount][];
				}
				imageData[img] = new byte[size];
				loader.source.read(imageData[img], 0, size);
			} else {
				pngData = new byte[size];
				loader.source.read(pngData, 0, size);
			}
			for (int p = 0; p < palettesToBuild; p++) {
				setAllPalettes(p);
				if (frameImages[p] == null) {
					frameImages[p] = new SpriteImage[moduleCount];
				}
				rebuildFrame(p, img, false);
				dataBytesRead += width * height;
			}
		}
		if (releaseAfterLoad) {
			releaseBuffers();
		}
		setAllPalettes(0);
		spriteFlags |= 0x20000000;
	}

	private void readPaletteColors(OrderedDataInput loader, int format, int colors, int image) throws IOException {
		for (int p = 0; p < ((spriteFlags & 0x40000000) != 0 ? imagePaletteIds[image] : paletteCount); p++) {
			palettes[image][p] = new int[colors];
			int[] palette = palettes[image][p];
			// -30584 is the 0x8888 (ARGB8888) pixel format
			if (format == -30584) {
				for (int c = 0; c < colors; c++) {
					int color = loader.readInt();
					if ((color & 0xff000000) != 0xff000000) {
						hasAlpha = true;
						if ((color & 0xff000000) != 0) {
							hasSemiTransparent = true;
						}
					}
					palette[c] = color;
				}
			} else {
				GLLib.debugAssert();
			}
			if (GLLib.hasColorFilter()) {
				applyFilter(image, p, GLLib.getPaletteFilter());
			}
		}
	}

	private void drawModule(Canvas c, int moduleIndex, float x, float y, int transform, int[] dims) {
		if (activeRemap >= 0) {
			moduleIndex = remapTables[activeRemap][moduleIndex] & 0xffff;
		}
		float scaledH = dims[0];
		float scaledW = dims[1];
		if ((transform & 4) == 0) {
			float temp = scaledH;
			scaledH = scaledW;
			scaledW = temp;
		}
		int type = moduleTypes != null ? moduleTypes[moduleIndex] & 0xff : 0;
		if (measuring == 1) {
			if ((GLLib.effectFlags & 0x40000) != 0 && GLLib.effectParams[18][5] != 0) {
				int custX = GLLib.getEffectScaleX();
				int custY = GLLib.getEffectScaleY();
				x = custX * x / 100.0F;
				y = custY * y / 100.0F;
				scaledW = scaledW * custX / 100.0F;
				scaledH = custY * scaledH / 100.0F;
			}
			if (type == 253) {
				x -= scaledW / 2.0F;
				y -= scaledH / 2.0F;
			}
			if (x < boundsMinX) {
				boundsMinX = (int) x;
			}
			if (y < boundsMinY) {
				boundsMinY = (int) y;
			}
			if (x + scaledW > boundsMaxX) {
				boundsMaxX = (int) (scaledW + x);
			}
			if (y + scaledH > boundsMaxY) {
				boundsMaxY = (int) (y + scaledH);
			}
		} else if (type != 0 && c != null) {
			if ((GLLib.effectFlags & 0x40000) != 0) {
				int custX = GLLib.getEffectScaleX();
				int custY = GLLib.getEffectScaleY();
				scaledW = scaledW * custX / 100.0F;
				scaledH = custY * scaledH / 100.0F;
				if (GLLib.effectParams[18][5] != 0) {
					y = custY * y / 100.0F;
					x = custX * x / 100.0F;
				}
			}
			int argb;
			if (type != 0 && moduleParams != null) {
				if (hasFlag(0x800000) && usesPalette(moduleIndex)) {
					int paletteSlot = moduleParams[moduleIndex] & 0xff;
					int colorIndex = (moduleParams[moduleIndex] >> 8) & 0xff;
					argb = ((int[]) getPalette(0, activePalettes[paletteSlot]))[colorIndex];
				} else {
					argb = moduleParams[moduleIndex];
				}
			} else {
				argb = 0;
			}
			ColorFilter filter;
			if (GLLib.hasColorFilter()) {
				filter = GLLib.getColorFilter();
				GLLib.setColorFilter(GLLib.getSpriteColorFilter(sourcePath.substring(sourcePath.lastIndexOf('/')),
						sourceBank));
			} else {
				filter = null;
			}
			GLLib.setColor(argb);
			switch (type) {
			case 247: {
				int extra = findModuleExtra(moduleIndex);
				if (extra != -1) {
					int endColor = moduleExtras[extra] & 0xffff | moduleExtras[extra + 1] << 16 & ~0xffff;
					extra += 2;
					short direction = moduleExtras[extra];
					// flipping along the gradient axis swaps its two colors
					boolean swap = (transform & 1) != 0 && direction < 2 || (transform & 2) != 0 && direction > 1;
					int fromColor = swap ? endColor : argb;
					int toColor = swap ? argb : endColor;
					int mode;
					if (direction == 0) {
						mode = 4;
					} else if (direction == 1) {
						mode = 8;
					} else if (direction == 2) {
						mode = 16;
					} else {
						mode = 32;
					}
					if ((transform & 4) != 0) {
						if (mode == 4) {
							mode = 16;
						} else if (mode == 8) {
							mode = 32;
						} else if (mode == 16) {
							mode = 8;
						} else if (mode == 32) {
							mode = 4;
						}
					}
					if (fromColor >>> 24 == 255 && toColor >>> 24 == 255) {
						GLLib.fillGradientRect(c, x, y, scaledW, scaledH, fromColor, toColor, mode);
						break;
					}
					GLLib.fillGradientRectAlpha(c, x, y, scaledW, scaledH, fromColor, toColor, mode);
				}
				break;
			}
			case 248: {
				float tpX = x + scaledW;
				float tpY = y + scaledH;
				if ((transform & 1) == 0) {
					float temp = tpX;
					tpX = x;
					x = temp;
				}
				if ((transform & 2) == 0) {
					float temp = tpY;
					tpY = y;
					y = temp;
				}
				if ((transform & 4) == 0) {
					float temp = x;
					x = tpX;
					tpX = temp;
				}
				GLLib.drawLine(c, x, tpY, tpX, y);
				break;
			}
			case 249:
			case 250: {
				int extra = findModuleExtra(moduleIndex);
				if (extra != -1) {
					float ax = moduleExtras[extra];
					float ay = moduleExtras[extra + 1];
					float bx = moduleExtras[extra + 2];
					float by = moduleExtras[extra + 3];
					if ((GLLib.effectFlags & 0x40000) != 0) {
						int custX = GLLib.getEffectScaleX();
						int custY = GLLib.getEffectScaleY();
						ax = ax * custX / 100.0F;
						ay = ay * custY / 100.0F;
						bx = custX * bx / 100.0F;
						by = custY * by / 100.0F;
					}
					float originX;
					if ((transform & 1) != 0) {
						ax = -ax;
						bx = -bx;
						originX = x + Math.max(Math.abs(ax), Math.abs(bx));
					} else {
						originX = x;
					}
					float originY;
					if ((transform & 2) != 0) {
						ay = -ay;
						by = -by;
						originY = y + Math.max(Math.abs(ay), Math.abs(by));
					} else {
						originY = y;
					}
					float drawX;
					float drawY;
					float p1x;
					float p1y;
					float p2x;
					float p2y;
					if ((transform & 4) != 0) {
						float span = Math.max(Math.abs(ay), Math.abs(by));
						drawY = y + (originX - x);
						p2x = -by;
						drawX = x - (originY - y) + span;
						p1x = -ay;
						p1y = ax;
						p2y = bx;
					} else {
						p2x = bx;
						drawY = originY;
						p1x = ax;
						p2y = by;
						p1y = ay;
						drawX = originX;
					}
					if (type == 250) {
						GLLib.drawLine(c, drawX, drawY, drawX + p1x, drawY + p1y);
						GLLib.drawLine(c, p1x + drawX, p1y + drawY, drawX + p2x, drawY + p2y);
						GLLib.drawLine(c, drawX, drawY, p2x + drawX, drawY + p2y);
						break;
					}
					GLLib.fillTriangle(c, drawX, drawY, p1x + drawX, p1y + drawY, drawX + p2x, p2y + drawY);
				}
				break;
			}
			case 251:
			case 252: {
				int extra = findModuleExtra(moduleIndex);
				if (extra != -1) {
					int startAngle = moduleExtras[extra];
					int arcAngle = moduleExtras[extra + 1];
					if ((transform & 1) != 0) {
						startAngle = 90 - startAngle;
					}
					if ((transform & 2) != 0) {
						startAngle = -startAngle;
						arcAngle = -arcAngle;
					}
					if ((transform & 4) != 0) {
						startAngle -= 90;
					}
					if (type == 252) {
						GLLib.fillArc(c, x, y, scaledW, scaledH, startAngle, arcAngle);
						break;
					}
					GLLib.drawArc(c, x, y, scaledW, scaledH, startAngle, arcAngle);
				}
				break;
			}
			case 254:
				GLLib.fillRect(c, x, y, scaledW, scaledH);
				break;
			case 255:
				GLLib.drawRect(c, x, y, scaledW - 1.0F, scaledH - 1.0F);
				break;
			default:
				break;
			}
			if (GLLib.hasColorFilter() && filter != null) {
				GLLib.setColorFilter(filter);
			}
		} else if ((spriteFlags & 0x20000000) == 0) {
			GLLib.debugAssert();
		} else {
			float drawH;
			if ((transform & 4) != 0) {
				drawH = scaledW;
				scaledW = scaledH;
			} else {
				drawH = scaledH;
			}
			if (clipEnabled) {
				int clipX = GLLib.clipX;
				int clipY = GLLib.clipY;
				int clipW = GLLib.clipWidth;
				int clipH = GLLib.clipHeight;
				float scaleX = GLLib.getScaleX();
				float scaleY = GLLib.getScaleY();
				float testX;
				float testY;
				float testW;
				float testH;
				if (scaleX == 1.0F && scaleY == 1.0F) {
					testH = drawH;
					testW = scaledW;
					testY = y;
					testX = x;
				} else {
					testX = x * scaleX;
					testY = y * scaleY;
					testW = scaledW * scaleX;
					testH = drawH * scaleY;
				}
				if ((GLLib.effectFlags & 0x40000) != 0) {
					int custX = GLLib.getEffectScaleX();
					int custY = GLLib.getEffectScaleY();
					testW = testW * custX / 100.0F;
					testH = testH * custY / 100.0F;
					if (GLLib.effectParams[18][5] != 0) {
						testX = custX * testX / 100.0F;
						testY = custY * testY / 100.0F;
					}
					int rotation = GLLib.effectParams[18][6];
					if (GLLib.effectParams[18][10] != 0) {
						rotation = GLLib.effectParams[18][10] >> 8;
					}
					if (rotation % 256 != 0) {
						GLLib.getRotatedSize(rotation, (int) testW, (int) testH, tempRect);
						testW = tempRect[0];
						testH = tempRect[1];
					}
				}
				// skip modules entirely outside the clip
				if (testW + testX < clipX || testH + testY < clipY || testX >= clipX + clipW
						|| testY >= clipY + clipH) {
					return;
				}
			}
			int srcX = getModuleX(moduleIndex);
			int srcY = getModuleY(moduleIndex);
			int paletteIdxRaw = getPaletteIndex(moduleIndex);
			int activePalette = activePalettes[paletteIdxRaw];
			int imageIdx = hasFlag(0x800000) ? 0 : paletteIdxRaw;
			SpriteImage image = frameImages[activePalette][imageIdx];
			if ((overrideFlags & 0x40) != 0) {
				GLLib.setImageMode(image.isValid());
			} else {
				GLLib.setImageMode(false);
			}
			GLLib.drawRegion(c, image, srcX, srcY, (int) scaledW, (int) drawH, rotateIndexMap[transform & 7], x, y,
					20);
		}
	}

	private void drawText(Canvas c, String text, int x, int y, int anchor, boolean restorePalette) {
		drawTextChars(c, text, null, x, y, anchor, -1, restorePalette, true);
	}

	private void drawTextInternal(Canvas c, String text, char[] textChars, int x, int y, int anchor,
			int outlinePalette, boolean restorePalette, boolean measureFirst, boolean skipAlign) {
		boolean isString = text != null;
		if (text != null || textChars != null) {
			if (!skipAlign) {
				if (alphaScale >= 0) {
					y += textBaseY * alphaScale >> 8;
				} else {
					y += textBaseY;
				}
				if (measureFirst) {
					measureText(text, textChars);
				}
				if ((anchor & 0x2b) != 0) {
					if (!measureFirst) {
						measureText(text, textChars);
					}
					if ((anchor & 8) != 0) {
						x -= textMaxWidth;
					} else if ((anchor & 1) != 0) {
						x -= textMaxWidth >> 1;
					}
					if ((anchor & 0x20) != 0) {
						y -= textHeight;
					} else if ((anchor & 2) != 0) {
						y -= textHeight >> 1;
					}
				}
			}
			if (restorePalette) {
				savedPalette = activePalettes[0];
			}
			int start = textStart >= 0 ? textStart : 0;
			int end;
			if (isString) {
				end = textEnd >= 0 ? textEnd : text.length();
			} else {
				end = textEnd >= 0 ? textEnd : textChars.length;
			}
			if (textMaxLength >= 0 && end > textMaxLength) {
				end = textMaxLength;
			}
			if (end > start) {
				int length;
				char[] drawChars;
				String drawString;
				if (useCharBuffer) {
					// copy into the shared buffer, wrapped in palette markers
					length = end - start + 4;
					if (textBuffer == null) {
						textBuffer = new char[Math.max(1024, length)];
					}
					if (textBuffer.length < length) {
						textBuffer = new char[length];
					}
					if (textChars == null) {
						text.getChars(start, end, textBuffer, 2);
						text = null;
						drawChars = textBuffer;
					} else {
						GLLib.arrayCopy(textChars, start, textBuffer, 2, end - start);
						drawChars = textBuffer;
					}
					textBuffer[0] = '\u0001';
					textBuffer[1] = (char) activePalettes[0];
					textBuffer[length - 2] = '\u0001';
					textBuffer[length - 1] = (char) activePalettes[0];
					start = 0;
					GLLib.processTextBuffer(drawChars, length, true, true);
					drawString = text;
				} else {
					length = end;
					drawChars = textChars;
					drawString = text;
				}
				if (outlinePalette != -1) {
					boolean savedUseBuffer = useCharBuffer;
					boolean savedLocked = paletteLocked;
					paletteLocked = false;
					int previousPalette = activePalettes[0];
					setAllPalettes(outlinePalette);
					useCharBuffer = false;
					setPaletteLocked(false);
					int savedStart = textStart;
					int savedEnd = textEnd;
					textStart = start;
					textEnd = length;
					drawTextInternal(c, drawString, drawChars, x - 1, y - 1, 0, -1, false, false, true);
					drawTextInternal(c, drawString, drawChars, x - 1, y + 1, 0, -1, false, false, true);
					drawTextInternal(c, drawString, drawChars, x + 1, y + 1, 0, -1, false, false, true);
					drawTextInternal(c, drawString, drawChars, x + 1, y - 1, 0, -1, false, false, true);
					textStart = savedStart;
					textEnd = savedEnd;
					setPaletteLocked(!savedLocked);
					useCharBuffer = savedUseBuffer;
					setAllPalettes(previousPalette);
				}
				int penX = x;
				for (; start < length; start++) {
					char letter = readChar(drawString, drawChars, start);
					if (letter == '\\') {
						start++;
						char code = readChar(drawString, drawChars, start);
						if (code == '_') {
							underlineOn = !underlineOn;
						} else if (code == '^') {
							overlineOn = !overlineOn;
						} else {
							int palette = code & 0xff;
							if (!paletteLocked) {
								palette -= 48;
								setAllPalettes(palette);
							}
						}
					} else if (letter != ignoredChar) {
						int glyph;
						if (letter > ' ') {
							glyph = lookupChar(letter);
						} else {
							if (letter == ' ') {
								if (underlineOn) {
									int underscore = lookupChar(95);
									drawFrame(c, underscore, (getSpaceWidth() - getCharWidth(underscore) >> 1) + penX, y,
											0);
								}
								penX += getSpaceWidth();
								continue;
							}
							if (letter == '\n') {
								y = getLineSpacing() + getLineHeight() + y;
								penX = x;
								continue;
							}
							if (letter == '\u0001') {
								start++;
								char palette = readChar(drawString, drawChars, start);
								if (palette < paletteCount && !paletteLocked) {
									setAllPalettes(palette);
								}
								if (palette == '\u00ff' && !paletteLocked) {
									activePalettes[0] = savedPalette;
								}
								continue;
							}
							if (letter != '\u0002') {
								continue;
							}
							start++;
							glyph = readChar(drawString, drawChars, start);
						}
						drawFrame(c, glyph, penX, y, 0);
						if (underlineOn) {
							int underscore = lookupChar(95);
							drawFrame(c, underscore, (getCharWidth(glyph) - getCharWidth(underscore) >> 1) + penX, y, 0);
						}
						if (overlineOn) {
							penX++;
							drawFrame(c, glyph, penX, y, 0);
						}
						penX += getCharWidth(glyph) + getCharSpacing();
					}
				}
				if (restorePalette) {
					activePalettes[0] = savedPalette;
				}
			}
		}
	}

	private static void fillEdges(int[] buffer, int width, int height, int pass) {
		int totalSize = width * height;
		for (int i = 1; i < totalSize - 1; i++) {
			int color = buffer[i];
			if (color >>> 24 == 0 || (color & 0xffffff) == 0xff00ff) {
				for (int d = 1; d <= 1; d++) {
					int right = buffer[i + d];
					if (!(right >>> 24 == 0 || (right & 0xffffff) == 0xff00ff)) {
						buffer[i] = buffer[i + d] & 0xffffff;
					} else {
						int left = buffer[i - d];
						if (!(left >>> 24 == 0 || (left & 0xffffff) == 0xff00ff)) {
							buffer[i] = buffer[i - d] & 0xffffff;
						} else {
							if (i - d * width > 0) {
								int up = buffer[i - d * width];
								if (!(up >>> 24 == 0 || (up & 0xffffff) == 0xff00ff)) {
									buffer[i] = buffer[i - d * width] & 0xffffff;
									continue;
								}
							}
							if (d * width + i < totalSize) {
								int down = buffer[d * width + i];
								if (!(down >>> 24 == 0 || (down & 0xffffff) == 0xff00ff)) {
									buffer[i] = buffer[d * width + i] & 0xffffff;
								}
							}
						}
					}
				}
			}
		}
	}

	private void measureBounds(int[] outBox, int frameIdx, int outX, int outY, int outIdx, boolean activeFrame) {
		boundsMinX = Integer.MAX_VALUE;
		boundsMinY = Integer.MAX_VALUE;
		boundsMaxX = Integer.MIN_VALUE;
		boundsMaxY = Integer.MIN_VALUE;
		measuring = 1;
		drawFrame(null, frameIdx, 0.0F, 0.0F, 0);
		measuring = 0;
		outBox[0] = boundsMinX;
		outBox[1] = boundsMinY;
		outBox[2] = boundsMaxX;
		outBox[3] = boundsMaxY;
	}

	private boolean decodeImage(int frameIdx, byte[] data, int offset, int left, int top, int width, int height,
			int stride, boolean toInts) {
		int start = stride * top + left;
		int end;
		if (stride == 0) {
			end = width * height;
		} else {
			end = (height + top - 1) * stride + width + left;
		}
		if (toInts) {
			if (tempInts == null) {
				tempInts = new int[3145728];
			}
			GLLib.debugAssert();
		} else {
			if (tempBytes == null) {
				tempBytes = new byte[3145728];
			}
			GLLib.debugAssert();
		}
		int[] currentPalette = null;
		if (toInts) {
			if ((spriteFlags & 0x4000) != 0 && (overrideFlags & 0x10) == 0) {
				currentPalette = (int[]) getPalette(frameIdx, activePalettes[0]);
			}
			if (currentPalette == null) {
				currentPalette = (int[]) getPalette(frameIdx, activePalettes[frameIdx]);
			}
			if (currentPalette == null) {
				return false;
			}
		}
		// 22018 is 0x5602 (8-bit indexed), -23198 is 0xA562 (alpha byte + index byte)
		if (encodeFormat == 22018) {
			int dest = start;
			while (true) {
				end--;
				if (end < start) {
					break;
				}
				int next = dest + 1;
				if (toInts) {
					tempInts[dest] = currentPalette[data[offset] & 0xff];
				} else {
					tempBytes[dest] = data[offset];
				}
				offset++;
				if (stride > 0 && next >= top * stride + width + left) {
					top++;
					dest = stride - width + next;
					end -= stride - width;
					continue;
				}
				dest = next;
			}
		} else if (encodeFormat == -23198) {
			int dest = start;
			while (true) {
				end--;
				if (end < start) {
					return true;
				}
				int next = dest + 1;
				if (toInts) {
					int alpha = (data[offset] & 0xff) << 24;
					tempInts[dest] = currentPalette[data[offset + 1] & 0xff] & 0xffffff | alpha;
					offset += 2;
				} else {
					tempBytes[dest] = data[offset];
					offset++;
				}
				if (stride > 0 && next >= top * stride + width + left) {
					top++;
					dest = stride - width + next;
					end -= stride - width;
					continue;
				}
				dest = next;
			}
		} else {
			GLLib.debugAssert();
		}
		return true;
	}

	private boolean decodeImage(int frameIdx, byte[] data, int offset, int width, int height, boolean toInts) {
		return decodeImage(frameIdx, data, offset, 0, 0, width, height, 0, toInts);
	}

	private boolean hasSharedFrame(SpriteImage image) {
		boolean shared = false;
		for (int i = 0; i < frameImages.length; i++) {
			if (frameImages[i] != null) {
				for (int j = 0; j < frameImages[i].length; j++) {
					if (frameImages[i][j] != null && frameImages[i][j].isValid() && image != frameImages[i][j]
							&& image.getImageId() == frameImages[i][j].getImageId()) {
						return true;
					}
				}
			}
		}
		return shared;
	}

	public static int[] getTempInts(int[] screenSize) {
		if (tempInts == null) {
			tempInts = new int[3145728];
		}
		return tempInts;
	}

	public static short[] getTempShorts(short[] screenSize) {
		if (tempShorts == null) {
			tempShorts = new short[3145728];
		}
		return tempShorts;
	}

	private int getFrameModuleFlags(int frameIndex, int moduleIndex) {
		return getModuleFlags(getFrameModule(frameIndex, moduleIndex));
	}

	public static final int getLineHeight(short[] pHeight, int lineIndex) {
		return pHeight[lineIndex * 5 + 4];
	}

	private void loadModuleIndex(OrderedDataInput loader) throws IOException {
		int nFMod = loader.readUnsignedShort();
		if (nFMod > 0) {
			if ((spriteFlags & 0x100000) != 0) {
				moduleIndexShorts = new short[nFMod];
			} else {
				moduleIndexBytes = new byte[nFMod];
			}
			moduleX = new short[nFMod];
			moduleY = new short[nFMod];
			moduleFlags = new byte[nFMod];
			if ((spriteFlags & 0x4000) != 0) {
				modulePalette = new byte[nFMod];
			}
			for (int moduleIndex = 0; moduleIndex < nFMod; moduleIndex++) {
				if ((spriteFlags & 0x100000) != 0) {
					moduleIndexShorts[moduleIndex] = loader.readShort();
				} else {
					moduleIndexBytes[moduleIndex] = loader.dataSource.readByte();
				}
				if ((spriteFlags & 0x400) != 0) {
					moduleX[moduleIndex] = loader.readShort();
					moduleY[moduleIndex] = loader.readShort();
				} else {
					moduleX[moduleIndex] = (short) loader.dataSource.readByte();
					moduleY[moduleIndex] = (short) loader.dataSource.readByte();
				}
				if ((spriteFlags & 0x4000) != 0) {
					modulePalette[moduleIndex] = loader.dataSource.readByte();
				}
				moduleFlags[moduleIndex] = loader.dataSource.readByte();
			}
		}
	}

	private void loadAtlas(OrderedDataInput loader, int transColor) throws IOException {
		byte padding = loader.dataSource.readByte();
		short atlasWidth = loader.readShort();
		short atlasHeight = loader.readShort();
		imageCount = loader.dataSource.readByte();
		imageFormats = new short[imageCount];
		imagePaletteIds = new int[imageCount];
		if (imageColorCounts == null) {
			imageColorCounts = new int[imageCount];
		}
		paletteCount = 1;
		allocateActivePalettes(imageCount);
		if (frameImages == null) {
			frameImages = new SpriteImage[paletteCount][];
		}
		allocatePalettes(imageCount);
		for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
			short format = loader.readShort();
			imageFormats[imageIndex] = loader.readShort();
			int colors = loader.dataSource.readByte() & 0xff;
			imagePaletteIds[imageIndex] = colors;
			if (colors == 0) {
				colors = 256;
			}
			imageColorCounts[imageIndex] = colors;
			readPaletteColors(loader, format, colors, imageIndex);
		}
		short dataCount = loader.readShort();
		imageData = new byte[dataCount][];
		for (int i = 0; i < dataCount; i++) {
			int size;
			if ((spriteFlags & 0x80) != 0) {
				size = loader.readInt();
			} else {
				size = loader.readUnsignedShort();
			}
			dataBytesRead += size;
			imageData[i] = new byte[size];
			loader.source.read(imageData[i], 0, size);
		}
		if (frameImages[0] == null) {
			frameImages[0] = new SpriteImage[1];
		}
		if (frameImages[0][0] != null) {
			frameImages[0][0].release(hasSharedFrame(frameImages[0][0]));
			frameImages[0][0] = null;
		}
		for (int moduleIndex = 0; moduleIndex < moduleCount; moduleIndex++) {
			short dataIndex = loader.readShort();
			byte[] modData = imageData[dataIndex];
			int activePalette = getPaletteIndex(moduleIndex);
			encodeFormat = imageFormats[activePalette];
			if (modData != null) {
				decodeImage(activePalette, modData, 0, getModuleX(moduleIndex) - padding,
						getModuleY(moduleIndex) - padding, padding * 2 + (moduleWidths[moduleIndex] & 0xffff),
						padding * 2 + (moduleHeights[moduleIndex] & 0xffff), atlasWidth, true);
			}
		}
		if (GLLib.isEdgeFillEnabled()) {
			fillEdges(tempInts, atlasWidth, atlasHeight, 1);
		}
		frameImages[0][0] = SpriteImage.createFromPixels(tempInts, atlasWidth, atlasHeight);
		spriteFlags |= 0x20000000;
	}

	private static void setPaletteLocked(boolean allowChange) {
		paletteLocked = !allowChange;
	}

	private int getFrameModule(int frameIdx, int layerIdx) {
		return frameStart[frameIdx] + layerIdx & 0xffff;
	}

	private void allocateModuleData(int count) {
		if (moduleTypes == null) {
			moduleTypes = new byte[count];
			for (int i = 0; i < count; i++) {
				moduleTypes[i] = 0;
			}
		}
		if (moduleParams == null) {
			moduleParams = new int[count];
		}
	}

	private void loadFrames(OrderedDataInput loader) throws IOException {
		int extraIndex = 0;
		if ((spriteFlags & 0x8000) != 0) {
			int clipLength = loader.readUnsignedShort() << 2;
			if ((spriteFlags & 0x400) == 0) {
				frameClipBytes = new byte[clipLength];
				loader.source.read(frameClipBytes, 0, clipLength);
			} else {
				frameClipShorts = new short[clipLength];
				for (int i = 0; i < clipLength; i++) {
					frameClipShorts[i] = loader.readShort();
				}
			}
		}
		int frameCount = loader.readUnsignedShort();
		if (frameCount > 0) {
			if ((spriteFlags & 0x800) != 0) {
				frameModuleCountShorts = new short[frameCount];
			} else {
				frameModuleCountBytes = new byte[frameCount];
			}
			frameStart = new short[frameCount];
			if ((spriteFlags & 0x8000) != 0) {
				frameDataOffsets = new short[frameCount + 1];
			}
			short dataOffset = 0;
			for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
				if ((spriteFlags & 0x800) != 0) {
					frameModuleCountShorts[frameIndex] = loader.readShort();
				} else {
					frameModuleCountBytes[frameIndex] = loader.dataSource.readByte();
				}
				frameStart[frameIndex] = loader.readShort();
				if ((spriteFlags & 0x8000) != 0) {
					frameDataOffsets[frameIndex] = dataOffset;
					dataOffset += loader.dataSource.readByte();
				}
			}
			if ((spriteFlags & 0x8000) != 0) {
				frameDataOffsets[frameDataOffsets.length - 1] = dataOffset;
			}
			if ((spriteFlags & 0x1000) == 0) {
				int boundsLength = frameCount << 2;
				if ((spriteFlags & 0x400) == 0) {
					frameBoundsBytes = new byte[boundsLength];
					for (int boundIdx = 0; boundIdx < boundsLength; boundIdx++) {
						frameBoundsBytes[boundIdx] = loader.dataSource.readByte();
					}
				} else {
					frameBoundsShorts = new short[boundsLength];
					for (int boundIdx = 0; boundIdx < boundsLength; boundIdx++) {
						frameBoundsShorts[boundIdx] = loader.readShort();
					}
				}
			}
			if ((spriteFlags & 0x2000) != 0) {
				int extraLength = frameCount << 2;
				if ((spriteFlags & 0x400) == 0) {
					frameExtraBytes = new byte[extraLength];
					for (; extraIndex < extraLength; extraIndex++) {
						frameExtraBytes[extraIndex] = loader.dataSource.readByte();
					}
				} else {
					frameExtraShorts = new short[extraLength];
					for (int i = 0; i < extraLength; i++) {
						frameExtraShorts[i] = loader.readShort();
					}
				}
			}
		}
	}

	public static void setUseCharBuffer(boolean state) {
		useCharBuffer = state;
	}

	private void allocateActivePalettes(int count) {
		if (activePalettes == null) {
			if (count == 0) {
				activePalettes = new int[1];
			} else {
				activePalettes = new int[count];
			}
		}
	}

	private void loadAnimFrames(OrderedDataInput loader) throws IOException {
		int animFrameCount = loader.readUnsignedShort();
		if (animFrameCount > 0) {
			if ((spriteFlags & 0x200000) != 0) {
				animIdShorts = new short[animFrameCount];
			} else {
				animIdBytes = new byte[animFrameCount];
			}
			animTimes = new byte[animFrameCount];
			if ((spriteFlags & 0x40000) != 0) {
				animXShorts = new short[animFrameCount];
				animYShorts = new short[animFrameCount];
			} else {
				animXBytes = new byte[animFrameCount];
				animYBytes = new byte[animFrameCount];
			}
			animTransform = new byte[animFrameCount];
			for (int frameIndex = 0; frameIndex < animFrameCount; frameIndex++) {
				if ((spriteFlags & 0x200000) != 0) {
					animIdShorts[frameIndex] = loader.readShort();
				} else {
					animIdBytes[frameIndex] = loader.dataSource.readByte();
				}
				animTimes[frameIndex] = loader.dataSource.readByte();
				if ((spriteFlags & 0x40000) != 0) {
					animXShorts[frameIndex] = loader.readShort();
					animYShorts[frameIndex] = loader.readShort();
				} else {
					animXBytes[frameIndex] = loader.dataSource.readByte();
					animYBytes[frameIndex] = loader.dataSource.readByte();
				}
				animTransform[frameIndex] = loader.dataSource.readByte();
			}
		}
	}

	private Object getPalette(int image, int palette) {
		return palette >= 0 && palette < ((spriteFlags & 0x40000000) != 0 ? imagePaletteIds[image] : paletteCount)
				&& palettes != null && palette < palettes[image].length ? palettes[image][palette] : null;
	}

	private void loadAnims(OrderedDataInput loader) throws IOException {
		int animCount = loader.readUnsignedShort();
		if (animCount > 0) {
			if ((spriteFlags & 0x80000) != 0) {
				animShortFrames = new short[animCount];
			} else {
				animByteFrames = new byte[animCount];
			}
			animStart = new short[animCount];
			for (int animIndex = 0; animIndex < animCount; animIndex++) {
				if ((spriteFlags & 0x80000) != 0) {
					animShortFrames[animIndex] = loader.readShort();
				} else {
					animByteFrames[animIndex] = loader.dataSource.readByte();
				}
				animStart[animIndex] = loader.readShort();
			}
		}
	}

	private boolean hasFlag(int extraFlag) {
		return (extraFlags & extraFlag) != 0;
	}

	// Counts the spacer modules (type 253) of a frame, optionally only those of one module.
	private int countSpacers(int frameIndex, int module) {
		int count = getFrameModuleCount(frameIndex);
		int found = 0;
		for (int i = 0; i < count; i++) {
			int moduleIndex = getFrameModuleKey(frameIndex, i);
			if ((getFrameModuleFlags(frameIndex, i) & 0x10) == 0
					&& (moduleTypes != null ? moduleTypes[moduleIndex] & 0xff : 0) == 253
					&& (module == -1 || module == moduleIndex)) {
				found++;
			}
		}
		return found;
	}

	private void loadRemaps(OrderedDataInput loader) throws IOException {
		short remapCount = loader.readShort();
		remapTables = new short[remapCount][];
		if ((extraFlags & 0x40000) != 0) {
			if ((extraFlags & 0x80000) != 0) {
				remapOffsetsShort = new short[remapCount][];
			} else {
				remapOffsetsByte = new byte[remapCount][];
			}
		}
		for (int remapIndex = 0; remapIndex < remapCount; remapIndex++) {
			if (remapTables[remapIndex] == null) {
				remapTables[remapIndex] = new short[moduleCount];
				for (int i = 0; i < moduleCount; i++) {
					remapTables[remapIndex][i & 0xffff] = (short) i;
				}
			}
			if ((extraFlags & 0x40000) != 0) {
				if ((extraFlags & 0x80000) != 0) {
					remapOffsetsShort[remapIndex] = new short[moduleCount << 1];
				} else {
					remapOffsetsByte[remapIndex] = new byte[moduleCount << 1];
				}
			}
			short numEntries = loader.readShort();
			for (int nEntry = 0; nEntry < numEntries; nEntry++) {
				short idxTarget = loader.readShort();
				short idxSource = loader.readShort();
				remapTables[remapIndex][idxTarget & 0xffff] = idxSource;
				if ((extraFlags & 0x40000) != 0) {
					if ((extraFlags & 0x80000) != 0) {
						short xOffset = loader.readShort();
						short yOffset = loader.readShort();
						remapOffsetsShort[remapIndex][idxTarget << 1] = xOffset;
						remapOffsetsShort[remapIndex][(idxTarget << 1) + 1] = yOffset;
					} else {
						remapOffsetsByte[remapIndex][idxTarget << 1] = loader.dataSource.readByte();
						remapOffsetsByte[remapIndex][(idxTarget << 1) + 1] = loader.dataSource.readByte();
					}
				}
			}
		}
	}

	private int getFrameModuleCount(int frameIndex) {
		return (spriteFlags & 0x800) != 0 ? (int) frameModuleCountShorts[frameIndex]
				: frameModuleCountBytes[frameIndex] & 0xff;
	}

	private void setActivePalette(int image, int palette) {
		if (imagePaletteIds != null && palette < imagePaletteIds[image] && palette >= 0) {
			activePalettes[image] = palette;
		}
	}

	private void loadPngData(OrderedDataInput loader) throws IOException {
		if ((spriteFlags & 0x20000000) != 0) {
			if ((spriteFlags & 0x40000000) != 0) {
				imageCount = loader.dataSource.readByte();
				paletteSets = new byte[imageCount][];
			} else {
				imageCount = 1;
			}
			imagePaletteIds = new int[imageCount];
			imageColorCounts = new int[imageCount];
			imageData = new byte[imageCount][];
			for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
				if ((spriteFlags & 0x40000000) != 0) {
					loader.readShort();
					loader.readShort();
				}
				int pngSize;
				if ((spriteFlags & 0x80) != 0) {
					pngSize = loader.readInt();
				} else {
					pngSize = loader.readUnsignedShort();
					GLLib.debugAssert();
				}
				if ((spriteFlags & 0x40000000) != 0) {
					imageData[imageIndex] = new byte[pngSize];
					loader.source.read(imageData[imageIndex], 0, pngSize);
				} else {
					pngData = new byte[pngSize];
					loader.source.read(pngData, 0, pngSize);
				}
				int palettesInImage = loader.dataSource.readUnsignedByte();
				imagePaletteIds[imageIndex] = palettesInImage;
				if (paletteCount < palettesInImage) {
					paletteCount = palettesInImage;
				}
				GLLib.debugAssert();
				int colors;
				// 41 is the offset of the PLTE chunk data in the PNG; 8 more bytes skip to the tRNS data
				if ((spriteFlags & 0x40000000) != 0) {
					colors = loader.dataSource.readUnsignedByte();
					if (colors == 0) {
						colors = 256;
					}
					int rgbSize = colors * 3 + 4;
					int alphaSize = colors + 4;
					int paletteSize = rgbSize + alphaSize;
					paletteSets[imageIndex] = new byte[palettesInImage * paletteSize];
					System.arraycopy(imageData[imageIndex], 41, paletteSets[imageIndex], 0, rgbSize);
					System.arraycopy(imageData[imageIndex], rgbSize + 41 + 8, paletteSets[imageIndex], rgbSize,
							alphaSize);
					loader.source.read(paletteSets[imageIndex], paletteSize, (palettesInImage - 1) * paletteSize);
				} else {
					colors = loader.dataSource.readUnsignedByte();
					if (colors == 0) {
						colors = 256;
					}
					int rgbSize = colors * 3 + 4;
					int alphaSize = colors + 4;
					int paletteSize = rgbSize + alphaSize;
					paletteData = new byte[palettesInImage * paletteSize];
					System.arraycopy(pngData, 41, paletteData, 0, rgbSize);
					System.arraycopy(pngData, rgbSize + 41 + 8, paletteData, rgbSize, alphaSize);
					loader.source.read(paletteData, paletteSize, (palettesInImage - 1) * paletteSize);
					int paletteIdx = 0;
					int pos = rgbSize;
					while (paletteIdx < palettesInImage) {
						for (int c = 0; c < colors; c++) {
							int alpha = paletteData[pos] & 0xff;
							if (alpha != 255) {
								hasAlpha = true;
								if (alpha != 0) {
									hasSemiTransparent = true;
									break;
								}
							}
							pos++;
						}
						paletteIdx++;
						pos += rgbSize + 4;
					}
				}
				imageColorCounts[imageIndex] = colors;
			}
		}
	}

	private int getModuleX(int moduleIndex) {
		return (spriteFlags & 0x20) != 0 ? moduleXShorts[moduleIndex] & 0xffff
				: (spriteFlags & 2) != 0 ? moduleXBytes[moduleIndex] & 0xff : 0;
	}

	private int getModuleY(int moduleIndex) {
		return (spriteFlags & 0x20) != 0 ? moduleYShorts[moduleIndex] & 0xffff
				: (spriteFlags & 2) != 0 ? moduleYBytes[moduleIndex] & 0xff : 0;
	}

	public static int[] getTempRect() {
		return tempRect;
	}

	private int getModuleKey(int moduleIndex) {
		int flags = getModuleFlags(moduleIndex);
		int moduleKey;
		if ((spriteFlags & 0x100000) != 0) {
			moduleKey = moduleIndexShorts[moduleIndex] & 0xffff;
		} else {
			moduleKey = moduleIndexBytes[moduleIndex] & 0xff;
		}
		// byte indices take two extra high bits from the flags
		return (spriteFlags & 0x100000) == 0 ? moduleKey | (flags & 0xc0) << 2 : moduleKey;
	}

	private void computeTextMetrics() {
		short frameBase = frameStart[0];
		textBaseY = -moduleY[frameBase];
		int nextBase = frameStart[0] + 1;
		lineHeight = moduleY[nextBase] + textBaseY;
		computeLineMetrics();
		int spaceGlyphIndex = lookupChar(32);
		short spaceModule = frameStart[spaceGlyphIndex];
		spaceWidth = moduleX[spaceModule];
	}

	private int getModuleFlags(int moduleIndex) {
		return moduleFlags[moduleIndex] & 0xff;
	}

	private int getPaletteIndex(int moduleIndex) {
		return modulePaletteIndex == null ? 0 : (int) modulePaletteIndex[moduleIndex];
	}

	private int getSpaceWidth() {
		return alphaScale >= 0 ? spaceWidth * alphaScale >> 8 : spaceWidth;
	}

	private boolean usesPalette(int moduleIndex) {
		return moduleUsesPalette == null ? false : moduleUsesPalette[moduleIndex];
	}

	private int lookupChar(int code) {
		int i = 2;
		int res = 1;
		if (charMapInts == null && charMapShorts == null) {
			GLLib.printWarning("ERROR: _pMapCharInt and _pMapCharShort are null!!! Did you set the Char Map?");
			res = 0;
		} else {
			int id = code % charMapSize;
			int offset = charMapOffsets[id];
			if (charMapInts != null) {
				if (charMapInts[offset] == code) {
					res = charMapInts[offset + 1];
				} else {
					int size = charMapOffsets[id + 1] - charMapOffsets[id];
					while (i < size && charMapInts[offset + i] != code) {
						i += 2;
					}
					if (i < size) {
						res = charMapInts[i + offset + 1];
					}
				}
			} else if (charMapShorts[offset] == code) {
				res = charMapShorts[offset + 1];
			} else {
				int size = charMapOffsets[id + 1] - charMapOffsets[id];
				while (i < size && charMapShorts[offset + i] != code) {
					i += 2;
				}
				if (i < size) {
					res = charMapShorts[i + offset + 1];
				}
			}
		}
		return res;
	}

	private final int getCharWidth(int glyph) {
		int width;
		if (alphaScale >= 0) {
			short frameBase = frameStart[glyph];
			width = moduleX[frameBase] * alphaScale >> 8;
		} else {
			short frameBase = frameStart[glyph];
			width = moduleX[frameBase];
		}
		return width;
	}

	private void allocatePalettes(int count) {
		if (palettes == null) {
			palettes = new int[count][16][];
		}
	}

	private int findModuleExtra(int moduleIndex) {
		if (moduleExtraIndex != null) {
			for (int i = 0; i < moduleExtraIndex.length; i += 2) {
				if (moduleExtraIndex[i] == moduleIndex) {
					return moduleExtraIndex[i + 1];
				}
			}
		}
		return -1;
	}

	public final int getFrameModuleKey(int frameIndex, int moduleIndex) {
		return getModuleKey(getFrameModule(frameIndex, moduleIndex));
	}

	public final void fillAnimFrame(int animId, int outX, int outY, int[] arrayOut, int outIndex,
			boolean alignHorizontally) {
		short angleIdx = animStart[animId];
		int moduleKey;
		if ((spriteFlags & 0x200000) != 0) {
			moduleKey = animIdShorts[angleIdx];
		} else {
			moduleKey = animIdBytes[angleIdx] & 0xff;
		}
		getFrameRect((spriteFlags & 0x200000) == 0 ? moduleKey | (animTransform[angleIdx] & 0xc0) << 2 : moduleKey,
				0, arrayOut, animTransform[angleIdx] & 0xf);
	}

	public final void getFrameRect(int frame, int index, int[] arrayOut, int flags) {
		if (frameDataOffsets != null && arrayOut != null) {
			short startOf = frameDataOffsets[frame];
			int maxLen = frameDataOffsets[frame + 1] - startOf;
			if (maxLen > 0 && index < maxLen) {
				int recStart = startOf + index << 2;
				if ((spriteFlags & 0x400) != 0) {
					if (frameClipShorts != null) {
						arrayOut[0] = frameClipShorts[recStart];
						arrayOut[1] = frameClipShorts[recStart + 1];
						arrayOut[2] = frameClipShorts[recStart + 2] & 0xffff;
						arrayOut[3] = frameClipShorts[recStart + 3] & 0xffff;
					}
				} else if (frameClipBytes != null) {
					arrayOut[0] = frameClipBytes[recStart];
					arrayOut[1] = frameClipBytes[recStart + 1];
					arrayOut[2] = frameClipBytes[recStart + 2] & 0xff;
					arrayOut[3] = frameClipBytes[recStart + 3] & 0xff;
				}
				if ((flags & 1) != 0) {
					arrayOut[0] = -arrayOut[0] - arrayOut[2];
				}
				if ((flags & 2) != 0) {
					arrayOut[1] = -arrayOut[1] - arrayOut[3];
				}
			} else {
				arrayOut[0] = 0;
				arrayOut[1] = 0;
				arrayOut[2] = 0;
				arrayOut[3] = 0;
			}
		}
	}

	public final void drawFrame(Canvas c, int layer, float x, float y, int action) {
		drawNesting++;
		int count = getFrameModuleCount(layer);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				int frameModuleIndex = getFrameModule(layer, i);
				int flags = getModuleFlags(frameModuleIndex);
				int moduleKey = getModuleKey(frameModuleIndex);
				if ((spriteFlags & 0x4000) != 0 && (overrideFlags & 0x10) == 0) {
					activePalettes[0] = modulePalette[frameModuleIndex] & 0xff;
				}
				float spritePosX = 0.0F;
				float spritePosY = 0.0F;
				int width = 0;
				int height = 0;
				int moduleIndex;
				if ((flags & 0x10) == 0 && activeRemap >= 0) {
					if ((extraFlags & 0x40000) != 0) {
						if ((extraFlags & 0x80000) != 0) {
							spritePosX = remapOffsetsShort[activeRemap][moduleKey << 1];
							spritePosY = remapOffsetsShort[activeRemap][(moduleKey << 1) + 1];
						} else {
							spritePosX = remapOffsetsByte[activeRemap][moduleKey << 1];
							spritePosY = remapOffsetsByte[activeRemap][(moduleKey << 1) + 1];
						}
					}
					moduleIndex = remapTables[activeRemap][moduleKey] & 0xffff;
				} else {
					moduleIndex = moduleKey;
				}
				if ((flags & 0x10) == 0) {
					width = 0xffff & moduleWidths[moduleIndex];
					height = 0xffff & moduleHeights[moduleIndex];
				}
				spritePosX += moduleX[frameModuleIndex];
				spritePosY += moduleY[frameModuleIndex];
				int extentY;
				int extentX;
				if ((flags & 4) != 0) {
					extentY = width;
					extentX = height;
				} else {
					extentY = height;
					extentX = width;
				}
				if ((action & 1) != 0) {
					flags = flags & ~7 | flipXMap[flags & 7];
					spritePosX = -spritePosX - extentX;
				}
				if ((action & 2) != 0) {
					flags = flags & ~7 | flipYMap[flags & 7];
					spritePosY = -spritePosY - extentY;
				}
				if ((action & 4) != 0) {
					flags = flags & ~7 | rotateMap[flags & 7];
					if ((GLLib.effectFlags & 0x40000) == 0
							|| GLLib.effectParams[18][6] % 256 == 0 && GLLib.effectParams[18][10] == 0) {
						float rotated = -spritePosY - extentY;
						spritePosY = spritePosX;
						spritePosX = rotated;
					}
				}
				if ((GLLib.effectFlags & 0x40000) != 0 && measuring != 1) {
					if (GLLib.effectParams[18][6] % 256 != 0 || GLLib.effectParams[18][10] != 0) {
						GLLib.setEffectParam(18, 7, (int) -spritePosX);
						GLLib.setEffectParam(18, 8, (int) -spritePosY);
					}
					if (GLLib.effectParams[18][5] == 0) {
						int custX = GLLib.getEffectScaleX();
						int custY = GLLib.getEffectScaleY();
						spritePosX = spritePosX * custX / 100.0F;
						spritePosY = spritePosY * custY / 100.0F;
					}
				}
				float drawX = x + spritePosX;
				float drawY = y + spritePosY;
				if ((flags & 0x10) != 0) {
					drawFrame(c, moduleIndex, drawX, drawY, flags & 0xf);
				} else {
					drawScaled(c, moduleKey, drawX, drawY, flags & 0xf, width, height);
				}
			}
		}
		drawNesting--;
	}

	public final void drawAnchored(Canvas c, int layer, float x, float y, int action, int anchor) {
		if ((spriteFlags & 0x400) == 0 && (overrideFlags & 4) == 0) {
			tempRect[0] = frameBoundsBytes[layer << 2];
			tempRect[1] = frameBoundsBytes[(layer << 2) + 1];
			tempRect[2] = (frameBoundsBytes[(layer << 2) + 2] & 0xff) + tempRect[0];
			tempRect[3] = (frameBoundsBytes[(layer << 2) + 3] & 0xff) + tempRect[1];
		} else {
			tempRect[0] = frameBoundsShorts[layer << 2];
			tempRect[1] = frameBoundsShorts[(layer << 2) + 1];
			tempRect[2] = (frameBoundsShorts[(layer << 2) + 2] & 0xffff) + tempRect[0];
			tempRect[3] = (frameBoundsShorts[(layer << 2) + 3] & 0xffff) + tempRect[1];
		}
		drawFrame(c, layer,
				(anchor & 4) != 0 ? x - tempRect[0]
						: (anchor & 1) != 0 ? x - (tempRect[0] + (tempRect[2] - tempRect[0] >> 1))
								: (anchor & 8) != 0 ? x - tempRect[2] : x,
				(anchor & 0x10) != 0 ? y - tempRect[1]
						: (anchor & 2) != 0 ? y - (tempRect[1] + (tempRect[3] - tempRect[1] >> 1))
								: (anchor & 0x20) != 0 ? y - tempRect[3] : y,
				action);
	}

	public final void drawScaled(Canvas c, int layer, float x, float y, int action, int extWidth, int extHeight) {
		tempRect[0] = extWidth;
		tempRect[1] = extHeight;
		drawModule(c, layer, x, y, action, tempRect);
	}

	public final void drawTransformed(Canvas c, int animId, int frameOffset, int posX, int posY, int transform) {
		int angleIdx = animStart[animId] + frameOffset;
		int moduleIndex;
		if ((spriteFlags & 0x200000) != 0) {
			moduleIndex = animIdShorts[angleIdx];
		} else {
			moduleIndex = animIdBytes[angleIdx] & 0xff;
		}
		int moduleIndexFull = (spriteFlags & 0x200000) == 0 ? moduleIndex | (animTransform[angleIdx] & 0xc0) << 2
				: moduleIndex;
		int targetX = getAnimOffsetX(angleIdx);
		int targetY = getAnimOffsetY(angleIdx);
		int moduleFlags = animTransform[angleIdx] & 0xf;
		if ((transform & 1) != 0) {
			moduleFlags = flipXMap[moduleFlags & 7] | moduleFlags & ~7;
			targetX = -targetX;
		}
		if ((transform & 2) != 0) {
			moduleFlags = flipYMap[moduleFlags & 7] | moduleFlags & ~7;
			targetY = -targetY;
		}
		if ((transform & 4) != 0) {
			moduleFlags = rotateMap[moduleFlags & 7] | moduleFlags & ~7;
			if ((GLLib.effectFlags & 0x40000) == 0
					|| GLLib.effectParams[18][6] % 256 == 0 && GLLib.effectParams[18][10] == 0) {
				int tmp = targetX;
				targetX = -targetY;
				targetY = tmp;
			}
		}
		if ((GLLib.effectFlags & 0x40000) != 0 && GLLib.effectParams[18][5] == 0) {
			int custX = GLLib.getEffectScaleX();
			int custY = GLLib.getEffectScaleY();
			targetX = targetX * custX / 100;
			targetY = targetY * custY / 100;
		}
		drawFrame(c, moduleIndexFull, targetX + posX, targetY + posY, moduleFlags);
	}

	public final void drawWithColor(Canvas c, int animId, int frameOffset, int x, int y, int transform, int color) {
		GLLib.beginEffect(18, false);
		GLLib.setEffectParam(18, 1, color);
		GLLib.setEffectParam(18, 3, color);
		GLLib.setEffectParam(18, 4, color);
		drawTransformed(c, animId, frameOffset, x, y, transform);
		GLLib.endEffect(18, false);
	}

	public final void drawString(Canvas c, String text, int x, int y, int anchor) {
		drawText(c, text, x, y, anchor, true);
	}

	public final void drawStringAlpha(Canvas c, String text, int x, int y, int anchor, int alpha) {
		GLLib.beginEffect(18, false);
		GLLib.setEffectParam(18, 1, alpha);
		GLLib.setEffectParam(18, 3, alpha);
		GLLib.setEffectParam(18, 4, alpha);
		alphaScale = alpha * 255 / 100;
		drawText(c, text, x, y, anchor, true);
		GLLib.endEffect(18, false);
		alphaScale = -1;
	}

	public final void drawMultilineString(Canvas c, String text, int x, int y, int anchor, int unused, int length) {
		int lineSlots = 2;
		for (int i = 0; i < length; i++) {
			if (text.charAt(i) == '\n') {
				lineSlots++;
			}
		}
		int[] breaks = new int[lineSlots];
		int pos = 0;
		int count = 0;
		breaks[0] = -1;
		for (; pos < length; pos++) {
			if (text.charAt(pos) == '\n') {
				count++;
				breaks[count] = pos;
			}
		}
		int lineCount = count + 1;
		breaks[lineCount] = length;
		int step = getLineSpacing() + getLineHeight();
		if ((anchor & 0x20) != 0) {
			y -= (lineCount - 1) * step;
		} else if ((anchor & 2) != 0) {
			y -= (lineCount - 1) * step >> 1;
		}
		for (int line = 0; line < lineCount; line++) {
			textStart = breaks[line] + 1;
			textEnd = breaks[line + 1];
			drawText(c, text, x, y + line * step, anchor, false);
		}
		textStart = -1;
		textEnd = -1;
	}

	public final void drawTextChars(Canvas c, String text, char[] textChars, int x, int y, int anchor,
			int outlinePalette, boolean restorePalette, boolean measureFirst) {
		drawTextInternal(c, text, textChars, x, y, anchor, outlinePalette, restorePalette, measureFirst, false);
	}

	public final void drawWrappedText(Canvas c, String text, short[] layout, int x, int y, int firstLine,
			int lineCount, int anchor, int unused) {
		short totalLines = layout[0];
		if (lineCount == -1) {
			lineCount = totalLines;
		}
		if (lineCount > totalLines) {
			lineCount = totalLines;
		}
		int blockHeight = getLineHeight(layout, 0);
		for (int line = 1; line < lineCount; line++) {
			blockHeight += getLineHeight(layout, line) + getLineSpacing();
		}
		if ((anchor & 0x20) != 0) {
			y -= blockHeight;
		} else if ((anchor & 2) != 0) {
			y -= blockHeight >> 1;
		}
		savedPalette = activePalettes[0];
		boolean savedOverline = this.overlineOn;
		boolean savedUnderline = this.underlineOn;
		int clipTop = GLLib.clipY;
		int clipBottom = GLLib.clipHeight + clipTop;
		int minY = clipTop - blockHeight;
		int maxY = clipBottom + blockHeight;
		for (int line = 0; line < lineCount; line++) {
			textEnd = (textStart = layout[line * 5 + 1]) + layout[line * 5 + 2];
			if (textStart < text.length() && text.charAt(textStart) == '\n') {
				textStart++;
			}
			y += line == 0 ? getLineHeight(layout, line) - lineHeight : getLineSpacing() + getLineHeight(layout, line);
			if (y >= minY) {
				if (y > maxY) {
					break;
				}
				int lineX;
				if ((anchor & 0x2b) != 0) {
					if (alphaScale >= 0) {
						if ((anchor & 8) != 0) {
							lineX = x - (getLineWidth(layout, line) * alphaScale >> 8);
						} else if ((anchor & 1) != 0) {
							lineX = x - (getLineWidth(layout, line) * alphaScale >> 9);
						} else {
							lineX = x;
						}
					} else if ((anchor & 8) != 0) {
						lineX = x - getLineWidth(layout, line);
					} else if ((anchor & 1) != 0) {
						lineX = x - (getLineWidth(layout, line) >> 1);
					} else {
						lineX = x;
					}
				} else {
					lineX = x;
				}
				// style word: palette in the low 12 bits, then bold and underline bits
				short style = layout[line * 5 + 5];
				this.overlineOn = (style & 0x1000) != 0;
				this.underlineOn = (style & 0x2000) != 0;
				setAllPalettes(style & 0xfff);
				drawText(c, text, lineX, y, 0, false);
			}
		}
		textStart = -1;
		textEnd = -1;
		textMaxLength = -1;
		activePalettes[0] = savedPalette;
		this.overlineOn = savedOverline;
		this.underlineOn = savedUnderline;
	}

	public final void measureText(String text, char[] textChars) {
		if (text != null || textChars != null) {
			textMaxWidth = 0;
			textHeight = getLineHeight();
			boolean isString = text != null;
			int pos = textStart >= 0 ? textStart : 0;
			int end = isString ? textEnd >= 0 ? textEnd : text.length() : textEnd >= 0 ? textEnd : textChars.length;
			boolean bold = this.overlineOn;
			int lineWidth = 0;
			for (; pos < end; pos++) {
				char letter = readChar(text, textChars, pos);
				if (letter == '\\') {
					pos++;
					if (pos < end && readChar(text, textChars, pos) == '^') {
						bold = !bold;
					}
				} else if (letter != ignoredChar) {
					int glyph;
					if (letter > ' ') {
						glyph = lookupChar(letter);
					} else {
						if (letter == ignoredChar) {
							continue;
						}
						if (letter == ' ') {
							lineWidth = getSpaceWidth() + lineWidth;
							continue;
						}
						if (letter == '\n') {
							if (lineWidth > textMaxWidth) {
								textMaxWidth = lineWidth;
							}
							textHeight += getLineSpacing() + getLineHeight();
							lineWidth = 0;
							continue;
						}
						if (letter == '\u0001') {
							pos++;
							continue;
						}
						if (letter != '\u0002') {
							continue;
						}
						pos++;
						glyph = readChar(text, textChars, pos);
					}
					lineWidth = getCharWidth(glyph) + getCharSpacing() + lineWidth;
					if (bold) {
						lineWidth++;
					}
				}
			}
			if (lineWidth > textMaxWidth) {
				textMaxWidth = lineWidth;
			}
			if (textMaxWidth > 0) {
				textMaxWidth -= getCharSpacing();
			}
		}
	}

	public final void load(byte[] data, int offset) {
		try {
			int frameIdx = 0;
			if (data == null) {
				GLLib.debugAssert();
			} else {
				sourcePath = GLLib.currentPackName;
				sourceBank = GLLib.getCurrentResourceIndex();
				OrderedDataInput loader = new OrderedDataInput(new ByteArrayInputStream(data));
				loader.setLittleEndian(1);
				loader.dataSource.skipBytes(offset);
				loader.readShort();
				GLLib.debugAssert();
				spriteFlags = loader.readInt();
				if ((spriteFlags & 0x400000) != 0) {
					extraFlags = loader.readInt();
				}
				loadModules(loader);
				loadModuleIndex(loader);
				loadFrames(loader);
				loadAnimFrames(loader);
				loadAnims(loader);
				if (moduleCount > 0) {
					if ((spriteFlags & 0x20000000) != 0) {
						loadPngData(loader);
					}
					if ((spriteFlags & 0x400000) != 0 && (extraFlags & 0x100000) != 0) {
						loadPaletteImages(loader, 0xffffff);
					}
					if ((spriteFlags & 0x400000) != 0 && hasFlag(0x800000)) {
						loadAtlas(loader, 0xffffff);
					}
					if (imagePaletteIds != null) {
						allocateActivePalettes(imagePaletteIds.length);
					} else {
						allocateActivePalettes(1);
					}
					activeRemap = -1;
					if ((extraFlags & 0x20000) != 0) {
						loadRemaps(loader);
					} else {
						remapTables = new short[16][];
					}
					if ((spriteFlags & 0x1000) != 0) {
						// frame rects were not exported: measure them
						int frameMax = getFrameCount();
						if (frameMax > 0) {
							if ((spriteFlags & 0x400) == 0 && (overrideFlags & 4) == 0) {
								frameBoundsBytes = new byte[frameMax << 2];
								int boundsIdx = 0;
								while (frameIdx < frameMax) {
									measureBounds(tempRect, frameIdx, 0, 0, 0, true);
									frameBoundsBytes[boundsIdx++] = (byte) tempRect[0];
									frameBoundsBytes[boundsIdx++] = (byte) tempRect[1];
									frameBoundsBytes[boundsIdx++] = (byte) (tempRect[2] - tempRect[0]);
									frameBoundsBytes[boundsIdx++] = (byte) (tempRect[3] - tempRect[1]);
									frameIdx++;
								}
							} else {
								frameBoundsShorts = new short[frameMax << 2];
								int boundsIdx = 0;
								while (frameIdx < frameMax) {
									measureBounds(tempRect, frameIdx, 0, 0, 0, true);
									frameBoundsShorts[boundsIdx++] = (short) tempRect[0];
									frameBoundsShorts[boundsIdx++] = (short) tempRect[1];
									frameBoundsShorts[boundsIdx++] = (short) (tempRect[2] - tempRect[0]);
									frameBoundsShorts[boundsIdx++] = (short) (tempRect[3] - tempRect[1]);
									frameIdx++;
								}
							}
						}
					} else if ((overrideFlags & 4) != 0) {
						GLLib.printWarning(
								"SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
						overrideFlags &= ~4;
					}
				}
			}
		} catch (Exception err) {
			GLLib.debugAssert();
		}
	}

	public final int[] getFramePoints(int animId, int frame, int[] outArr, int outArrIdx, int moduleKey) {
		int pointIndex = 0;
		GLLib.debugAssert();
		getAnimCount();
		GLLib.debugAssert();
		GLLib.debugAssert();
		getAnimFrameCount(animId);
		GLLib.debugAssert();
		int frameId = getAnimFrameId(animId, frame);
		int[] frameboxes = getFrameBoxes(frameId, null, 1, 26);
		if (frameboxes != null) {
			int count = countSpacers(frameId, 26);
			int rotFlag = animTransform[animStart[animId] + frame] & 0xf;
			int xOffset = getAnimOffsetX(animStart[animId] + frame);
			int yOffset = getAnimOffsetY(animStart[animId] + frame);
			GLLib.debugAssert();
			int pos = 0;
			for (; pointIndex < count; pointIndex++) {
				frameboxes[pos] += xOffset;
				frameboxes[pos + 1] += yOffset;
				if ((rotFlag & 1) != 0) {
					frameboxes[pos] = -frameboxes[pos];
					frameboxes[pos] += xOffset << 1;
				}
				if ((rotFlag & 2) != 0) {
					frameboxes[pos + 1] = -frameboxes[pos + 1];
					frameboxes[pos + 1] += yOffset << 1;
				}
				pos += 4;
			}
		}
		return frameboxes;
	}

	public final int[] getFrameBoxes(int frameIdx, int[] targetBox, int mode, int module) {
		int pos = 1;
		int found = countSpacers(frameIdx, module);
		if (found > 0) {
			int arraySize = (mode > 1 ? 1 : 0) + (found << (mode & 1) + 1);
			if (targetBox == null || targetBox.length < arraySize) {
				targetBox = new int[arraySize];
			}
			int count = getFrameModuleCount(frameIdx);
			if (mode > 1) {
				mode -= 2;
				targetBox[0] = found;
			} else {
				pos = 0;
			}
			for (int i = 0; i < count; i++) {
				int moduleIndex = getFrameModuleKey(frameIdx, i);
				if ((getFrameModuleFlags(frameIdx, i) & 0x10) == 0
						&& (moduleTypes != null ? moduleTypes[moduleIndex] & 0xff : 0) == 253
						&& (module == -1 || module == moduleIndex)) {
					targetBox[pos] = moduleX[frameStart[frameIdx] + i];
					targetBox[pos + 1] = moduleY[frameStart[frameIdx] + i];
					if (mode == 0) {
						pos += 2;
					} else {
						targetBox[pos + 2] = moduleIndex;
						targetBox[pos + 3] = i;
						pos += 4;
					}
				}
			}
		} else {
			targetBox = null;
		}
		return targetBox;
	}

	// Splits text into lines; each line is 5 shorts: start, length, width, height, style.
	public final short[] layoutText(String text, int maxWidth, boolean wrapAnywhere) {
		if (layoutBuffer == null) {
			layoutBuffer = new short[2400];
		}
		int textLength = text.length();
		short lineLength = 0;
		short lineStart = 0;
		short currentLineIndex = 1;
		int maxLineHeight = this.lineHeight;
		int lastBreak = 0;
		boolean breakOverline = this.overlineOn;
		boolean breakUnderline = this.underlineOn;
		int breakPalette = activePalettes[0];
		boolean hasBreak = false;
		short widthSinceBreak = 0;
		boolean overline = this.overlineOn;
		boolean underline = this.underlineOn;
		int palette = activePalettes[0];
		GLLib.debugAssert();
		int style = palette & 0xfff | (overline ? 4096 : 0) | (underline ? 8192 : 0);
		int chIndex = 0;
		while (chIndex < textLength) {
			char ch = text.charAt(chIndex);
			int charWidth = getCharWidth(lookupChar(ch));
			lookupChar(ch);
			int rowHeight = getLineHeight();
			if (maxLineHeight >= rowHeight) {
				rowHeight = maxLineHeight;
			}
			int keepBreak;
			int consumed;
			if (ch != ' ' && ch != ignoredChar) {
				if (ch == '\\') {
					int codeIndex = chIndex + 1;
					char code = text.charAt(codeIndex);
					if (code == '^') {
						overline = !overline;
					} else if (code == '_') {
						underline = !underline;
					} else {
						int newPalette = (code & 0xff) - 48;
						if (newPalette < paletteCount) {
							palette = newPalette;
						}
					}
					maxLineHeight = rowHeight;
					keepBreak = lastBreak;
					consumed = codeIndex;
				} else if (ch == '\n') {
					layoutBuffer[currentLineIndex++] = lineStart;
					layoutBuffer[currentLineIndex++] = (short) (chIndex - lineStart);
					layoutBuffer[currentLineIndex++] = lineLength;
					layoutBuffer[currentLineIndex++] = (short) rowHeight;
					maxLineHeight = this.lineHeight;
					layoutBuffer[currentLineIndex++] = (short) style;
					GLLib.debugAssert();
					style = palette & 0xfff | (overline ? 4096 : 0) | (underline ? 8192 : 0);
					lineStart = (short) (chIndex + 1);
					lineLength = 0;
					keepBreak = lastBreak;
					consumed = chIndex;
					hasBreak = false;
				} else if (ch < ' ' && (ch == '\u0001' || ch != '\u0002')) {
					keepBreak = lastBreak;
					consumed = chIndex;
					maxLineHeight = rowHeight;
				} else {
					if (ch < ' ') {
						ch = text.charAt(chIndex);
					}
					int advance;
					if (ch == ' ') {
						advance = getSpaceWidth();
					} else {
						advance = getCharSpacing() + charWidth;
					}
					if (overline) {
						advance++;
					}
					widthSinceBreak = (short) ((short) advance + widthSinceBreak);
					lineLength = (short) ((short) advance + lineLength);
					if (lineLength > maxWidth) {
						// without an earlier break point the line is cut before the current char
						boolean cutHere = wrapAnywhere || !hasBreak;
						int extraChar = 0;
						int breakAt;
						short widthOut;
						if (cutHere) {
							widthOut = (short) (lineLength - (short) advance);
							keepBreak = 0;
							breakAt = chIndex - 1;
							widthSinceBreak = 0;
							extraChar = 1;
						} else {
							widthOut = (short) (lineLength - (short) getSpaceWidth());
							keepBreak = lastBreak;
							breakAt = lastBreak;
						}
						layoutBuffer[currentLineIndex++] = lineStart;
						layoutBuffer[currentLineIndex++] = (short) (extraChar + (breakAt - lineStart));
						layoutBuffer[currentLineIndex++] = (short) (widthOut - widthSinceBreak);
						layoutBuffer[currentLineIndex++] = (short) rowHeight;
						if (cutHere) {
							widthSinceBreak = 0;
						} else {
							palette = breakPalette;
							underline = breakUnderline;
							overline = breakOverline;
						}
						layoutBuffer[currentLineIndex++] = (short) style;
						GLLib.debugAssert();
						style = palette & 0xfff | (overline ? 4096 : 0) | (underline ? 8192 : 0);
						lineStart = (short) (breakAt + 1);
						maxLineHeight = this.lineHeight;
						lineLength = 0;
						breakUnderline = underline;
						breakOverline = overline;
						breakPalette = palette;
						hasBreak = false;
						consumed = breakAt;
					} else {
						keepBreak = lastBreak;
						consumed = chIndex;
						maxLineHeight = rowHeight;
					}
				}
			} else {
				if (ch == ' ') {
					lineLength = (short) ((short) getSpaceWidth() + lineLength);
				}
				short lastCharIndex = (short) chIndex;
				widthSinceBreak = 0;
				if (lineLength > maxWidth && !wrapAnywhere) {
					if (text.charAt(lastCharIndex) == ' ') {
						lineLength -= (short) getSpaceWidth();
					}
					layoutBuffer[currentLineIndex++] = lineStart;
					layoutBuffer[currentLineIndex++] = (short) (lastCharIndex - lineStart);
					layoutBuffer[currentLineIndex++] = lineLength;
					layoutBuffer[currentLineIndex++] = (short) rowHeight;
					layoutBuffer[currentLineIndex++] = (short) style;
					GLLib.debugAssert();
					style = palette & 0xfff | (overline ? 4096 : 0) | (underline ? 8192 : 0);
					lineStart = (short) ((short) (lastCharIndex - lineStart + 1) + lineStart);
					maxLineHeight = this.lineHeight;
					lineLength = 0;
					breakUnderline = underline;
					breakOverline = overline;
					breakPalette = palette;
					keepBreak = lastCharIndex;
					hasBreak = false;
					consumed = chIndex;
				} else {
					breakPalette = palette;
					breakUnderline = underline;
					breakOverline = overline;
					keepBreak = lastCharIndex;
					hasBreak = true;
					consumed = chIndex;
					maxLineHeight = rowHeight;
				}
			}
			chIndex = consumed + 1;
			lastBreak = keepBreak;
		}
		layoutBuffer[currentLineIndex++] = lineStart;
		layoutBuffer[currentLineIndex++] = (short) (text.length() - lineStart);
		layoutBuffer[currentLineIndex++] = lineLength;
		layoutBuffer[currentLineIndex++] = (short) maxLineHeight;
		layoutBuffer[currentLineIndex] = (short) style;
		layoutBuffer[0] = (short) ((short) (currentLineIndex + 1) / 5);
		return layoutBuffer;
	}

	public final String wrapText(String text, int maxlim) {
		String result = "";
		short[] positions = layoutText(text, maxlim, false);
		short from = 0;
		for (int i = 0; i < positions[0]; i++) {
			if (from != 0 && (from >= text.length() || text.charAt(from) != '\n')) {
				result = result + "\n";
			}
			result = result + text.substring(from, positions[i * 5 + 1] + positions[i * 5 + 2]);
			from = (short) (positions[i * 5 + 1] + positions[i * 5 + 2]);
		}
		return result;
	}

	public final void drawWithOffset(Canvas c, int frameIdx, int x, int y, int unused, int rotation) {
		GLLib.beginEffect(18, false);
		GLLib.setEffectParam(18, 6, rotation);
		drawFrame(c, frameIdx, x, y, 0);
		GLLib.endEffect(18, false);
	}

	public final void drawMultilineStringAlpha(Canvas c, String text, int x, int y, int anchor, int alpha) {
		GLLib.beginEffect(18, false);
		GLLib.setEffectParam(18, 1, alpha);
		GLLib.setEffectParam(18, 3, alpha);
		GLLib.setEffectParam(18, 4, alpha);
		alphaScale = alpha * 255 / 100;
		drawMultilineString(c, text, x, y, anchor, 0, text.length());
		GLLib.endEffect(18, false);
		alphaScale = -1;
	}

	public final void setCharMap(int[] charMap) {
		this.charMapInts = new int[buildCharMap(charMap, 1)];
		int pos = 1;
		for (int bucket = 0; bucket < charMapSize; bucket++) {
			int offset = charMapOffsets[bucket];
			charMapInts[offset] = charMap[pos++];
			charMapInts[offset + 1] = charMap[pos++];
		}
		while (pos < charMap.length) {
			int bucket = charMap[pos++];
			int base = charMapOffsets[bucket];
			int count = charMap[pos++];
			for (int k = 1; k <= count; k++) {
				charMapInts[(k << 1) + base] = charMap[pos++];
				charMapInts[(k << 1) + base + 1] = charMap[pos++];
			}
		}
		computeTextMetrics();
	}

	public final void drawBlendedSprite(Canvas c, int layer, int x, int y, int unused, int alpha) {
		GLLib.beginEffect(18, false);
		GLLib.setEffectParam(18, 1, 100);
		GLLib.setEffectParam(18, 3, alpha);
		GLLib.setEffectParam(18, 1, 100);
		GLLib.setEffectParam(18, 4, alpha);
		drawFrame(c, layer, x, y, 0);
		GLLib.endEffect(18, false);
	}

	public final int getAnimFrameId(int animId, int frameOffset) {
		int index = animStart[animId] + frameOffset;
		int frameId;
		if ((spriteFlags & 0x200000) != 0) {
			frameId = animIdShorts[index];
		} else {
			frameId = animIdBytes[index] & 0xff;
		}
		return (spriteFlags & 0x200000) == 0 ? frameId | (animTransform[index] & 0xc0) << 2 : frameId;
	}

	public final void drawBlendedFrame(Canvas c, int frame, int unused, int x, int y, int alpha) {
		GLLib.printWarning(
				"PaintFrameBlended: Functionality is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
	}

	public final int getAnimFrameCount(int animIdx) {
		return (spriteFlags & 0x80000) != 0 ? (int) animShortFrames[animIdx] : animByteFrames[animIdx] & 0xff;
	}

	public final void releaseImages() {
		if (frameImages != null) {
			for (int frameIdx = 0; frameIdx < frameImages.length; frameIdx++) {
				if (frameImages[frameIdx] != null) {
					for (int paletteIdx = 0; paletteIdx < frameImages[frameIdx].length; paletteIdx++) {
						if (frameImages[frameIdx][paletteIdx] != null) {
							frameImages[frameIdx][paletteIdx].dispose();
							frameImages[frameIdx][paletteIdx] = null;
						}
					}
				}
			}
		}
		moduleYShorts = null;
		moduleXShorts = null;
		moduleWidths = null;
		moduleHeights = null;
		moduleIndexShorts = null;
		moduleIndexBytes = null;
		frameModuleCountShorts = null;
		frameModuleCountBytes = null;
		animIdShorts = null;
		animIdBytes = null;
		animShortFrames = null;
		animByteFrames = null;
		frameStart = null;
		frameBoundsBytes = null;
		frameBoundsShorts = null;
		frameExtraBytes = null;
		frameExtraShorts = null;
		frameClipBytes = null;
		frameClipShorts = null;
		frameDataOffsets = null;
		animStart = null;
		remapTables = null;
		remapOffsetsByte = null;
		remapOffsetsShort = null;
		palettes = null;
	}

	public final int getAnimOffsetX(int frameIndex) {
		return (spriteFlags & 0x40000) != 0 ? (int) animXShorts[frameIndex] : (int) animXBytes[frameIndex];
	}

	public final void releaseBuffers() {
		if ((spriteFlags & 0x20000000) != 0) {
			paletteData = null;
		}
		paletteData = null;
		if (!hasFlag(0x400000)) {
			palettes = null;
		}
		scratchIntsA = null;
		scratchIntsB = null;
		pngData = null;
	}

	public final int getAnimOffsetY(int frameIndex) {
		return (spriteFlags & 0x40000) != 0 ? (int) animYShorts[frameIndex] : (int) animYBytes[frameIndex];
	}

	public final int getAnimCount() {
		int count = 0;
		if ((spriteFlags & 0x80000) != 0) {
			if (animShortFrames != null) {
				count = animShortFrames.length;
			}
		} else if (animByteFrames != null) {
			count = animByteFrames.length;
		}
		return count;
	}

	public final int getFrameWidth(int layer) {
		return (spriteFlags & 0x400) == 0 && (overrideFlags & 4) == 0 ? frameBoundsBytes[(layer << 2) + 2] & 0xff
				: frameBoundsShorts[(layer << 2) + 2] & 0xffff;
	}

	public final int getFrameCount() {
		int count = 0;
		if ((spriteFlags & 0x800) != 0) {
			if (frameModuleCountShorts != null) {
				count = frameModuleCountShorts.length;
			}
		} else if (frameModuleCountBytes != null) {
			count = frameModuleCountBytes.length;
		}
		return count;
	}

	public final int getFrameHeight(int layer) {
		return (spriteFlags & 0x400) == 0 && (overrideFlags & 4) == 0 ? frameBoundsBytes[(layer << 2) + 3] & 0xff
				: frameBoundsShorts[(layer << 2) + 3] & 0xffff;
	}

	public final int getLineSpacing() {
		return alphaScale >= 0 ? lineSpacing * alphaScale >> 8 : lineSpacing;
	}

	public final void computeLineMetrics() {
		short secondY = moduleY[frameStart[0] + 2];
		lineSpacing = secondY - moduleY[frameStart[0] + 1];
	}

	public final int getScaledLineHeight() {
		return alphaScale >= 0 ? lineHeight * alphaScale >> 8 : lineHeight;
	}

	public final int getFrameDataSize(int frame) {
		return frameDataOffsets != null ? frameDataOffsets[frame + 1] - frameDataOffsets[frame] : 0;
	}

	public final int getCharSpacing() {
		return alphaScale >= 0 ? charSpacing * alphaScale >> 8 : charSpacing;
	}

	public final SpriteImage getFrameImage(int paletteIdx) {
		return frameImages[paletteIdx][0];
	}

	public final void resetCharSpacing() {
		charSpacing = 0;
	}

	public final int getLineHeight() {
		return alphaScale >= 0 ? lineHeight * alphaScale >> 8 : lineHeight;
	}

	public final int getActivePalette() {
		return activePalettes[0];
	}

	public final void setAllPalettes(int paletteIndex) {
		byte count = imageCount;
		for (int i = 0; i < count; i++) {
			setActivePalette(i, paletteIndex);
		}
	}

	/** How a tile layer draws this sheet: 0, tiles are modules (a sheet with no frames); 1, frames. */
	public final int getDrawMode() {
		return getFrameCount() == 0 ? 0 : 1;
	}

	public final int getActivePaletteAt(int activePaletteIndex) {
		return activePalettes[activePaletteIndex];
	}
}
