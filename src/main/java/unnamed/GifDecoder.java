/*
 * Decodes a GIF stream into a list of composited frames, each an opaque Image the size of the
 * logical screen paired with its delay in milliseconds. decode resets the state, reads the header
 * and global color table, then walks the blocks. Graphics control extensions set disposal,
 * transparency and delay for the next image. Each image descriptor is LZW-decoded into palette
 * indices and drawn over the canvas that the previous frame's disposal leaves. Errors are recorded
 * in status instead of being thrown, and frames are read through getFrame and getDelay once decode
 * returns. The two Image fields are static, so all decoder instances share them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder 
{
		private DataInputStream input;
		/**
		 * Stays 0 while decoding succeeds, becomes 1 after a format or read error, and 2 when
		 * decode receives a null stream. hasError tests it after each step.
		 */
		private int status;
		private int width;
		private int height;
		private boolean hasGlobalTable;
		private int globalTableSize;
		private int[] globalTable;
		private int[] localTable;
		/**
		 * The table the current image reads colors from: the local table if the descriptor has
		 * one, otherwise the global table. Its transparent entry is zeroed while the frame is
		 * drawn.
		 */
		private int[] activeTable;
		private int bgIndex;
		private int bgColor;
		/**
		 * Background color in effect for the previous frame, used when disposal method 2 clears
		 * that frame's area.
		 */
		private int prevBgColor;
		private boolean hasLocalTable;
		private boolean interlaced;
		private int localTableSize;
		private int frameX;
		private int frameY;
		private int frameWidth;
		private int frameHeight;
		/**
		 * Position and size of the previous image, which is the area disposal method 2 clears.
		 */
		private int prevX;
		private int prevY;
		private int prevWidth;
		private int prevHeight;
		/**
		 * previousImage is the frame the next one is composited over.
		 */
		private static Image frameImage;
		private static Image previousImage;
		/**
		 * Holds one data sub-block, whose length byte allows at most 255 bytes.
		 */
		private byte[] blockBuffer;
		private int blockSize;
		/**
		 * Disposal method from the latest graphics control extension, with 0 turned into 1.
		 * prevDisposal is the method of the frame already stored.
		 */
		private int disposal;
		private int prevDisposal;
		private boolean hasTransparency;
		private int delay;
		private int transparentIndex;
		/**
		 * LZW dictionary in which each code above the roots is a prefix code plus one suffix byte.
		 * It is sized for the 4096 codes that 12-bit codes allow and reused across frames.
		 */
		private short[] prefix;
		private byte[] suffix;
		private byte[] stack;
		/**
		 * Palette indices of the current frame in stream order. The array is grown when needed but
		 * never shrunk.
		 */
		private byte[] pixels;
		/**
		 * The canvas being composited, holding width times height ARGB values.
		 */
		private int[] argbPixels;
		private int[] backgroundPixels;
		private Vector frames;
		private int frameCount;
		
		public GifDecoder()
		{
			this.blockBuffer = new byte[256];
			this.blockSize = 0;
			this.disposal = 0;
			this.prevDisposal = 0;
			this.hasTransparency = false;
			this.delay = 0;
		}
		
		/**
		 * Returns the delay in milliseconds of frame n, or -1 when n is out of range. The result
		 * is also left in the delay field.
		 */
		public final int getDelay(int n) 
		{
			this.delay = -1;
			if (n >= 0 && n < this.frameCount) 
			{
				this.delay = ((GifFrame)this.frames.elementAt(n)).delay;
			}
			return this.delay;
		}
		
		public final int getFrameCount() 
		{
			return this.frameCount;
		}
		
		public final Image getFirstFrame() 
		{
			return this.getFrame(0);
		}

		/**
		 * Returns null when n is outside 0 to frameCount - 1, which includes every n before a
		 * decode.
		 */
		public final Image getFrame(int n) 
		{
			Image image = null;
			if (n >= 0 && n < this.frameCount) 
			{
				image = ((GifFrame)this.frames.elementAt(n)).image;
			}
			return image;
		}
		
		/**
		 * Resets all per-stream state, so one instance can decode several streams in turn,
		 * dropping the earlier frames each time.
		 */
		public final int decode(final DataInputStream input) 
		{
			this.status = 0;
			this.frameCount = 0;
			this.frames = new Vector();
			this.globalTable = null;
			this.localTable = null;
			this.disposal = 0;
			this.prevDisposal = 0;
			this.hasTransparency = false;
			this.delay = 0;
			if (input != null) 
			{
				this.input = input;
				this.readHeader();
				if (!this.hasError()) 
				{
					this.readContents();
					if (this.frameCount < 0) 
					{
						this.status = 1;
					}
				}
			}
			else 
			{
				this.status = 2;
			}
			// The stream is closed on every non-null path, whether decoding succeeded or failed.
			if (input != null) 
			{
				try 
				{
					input.close();
				}
				catch (IOException ex) {}
			}
			return this.status;
		}
		
		private boolean hasError() 
		{
			if (this.status != 0) 
			{
				return true;
			}
			return false;
		}
		
		/**
		 * An IOException sets status 1 and yields 0. At end of stream read returns -1, which
		 * readShort and readContents reject as invalid.
		 */
		private int readByte() 
		{
			int read = 0;
			try 
			{
				read = this.input.read();
			}
			catch (IOException ex) 
			{
				this.status = 1;
			}
			return read;
		}
		
		/**
		 * Reads one sub-block: a length byte, then that many bytes into blockBuffer, looping
		 * because read may return fewer bytes than asked. Returns the count actually read, and a
		 * short block sets status 1. A zero or negative length reads nothing and ends the skip
		 * loops.
		 */
		private int readBlock() 
		{
			this.blockSize = this.readByte();
			int i = 0;
			if (this.blockSize > 0) 
			{
				try 
				{
					int read;
					while (i < this.blockSize && (read = this.input.read(this.blockBuffer, i, this.blockSize - i)) != -1) 
					{
						i += read;
					}
				}
				catch (IOException ex) {}
				if (i < this.blockSize) 
				{
					this.status = 1;
				}
			}
			return i;
		}
		
		/**
		 * Reads n RGB triples into a 256-entry table of opaque ARGB colors; for example, bytes
		 * 255, 128, 0 give 0xFFFF8000. Entries past n stay 0, which compositing treats as
		 * transparent. DataInputStream.readByte throws at end of stream, so a truncated table sets
		 * status 1 and returns null.
		 */
		private int[] readColorTable(final int n) 
		{
			final int byteCount = 3 * n;
			int[] table = null;
			final byte[] bytes = new byte[byteCount];
			int i = 0;
			try 
			{
				while (i < byteCount) 
				{
					bytes[i] = this.input.readByte();
					++i;
				}
			}
			catch (IOException ex) {}
			if (i < byteCount) 
			{
				this.status = 1;
			}
			else 
			{
				table = new int[256];
				int entry = 0;
				int byteIndex = 0;
				while (entry < n) 
				{
					final int r = bytes[byteIndex++] & 0xFF;
					final int g = bytes[byteIndex++] & 0xFF;
					final int b = bytes[byteIndex++] & 0xFF;
					table[entry++] = (0xFF000000 | r << 16 | g << 8 | b);
				}
			}
			return table;
		}
		
		/**
		 * Dispatches on each block introducer until the trailer or an error: 0x21 extensions, 0x2C
		 * image descriptors, 0x3B the trailer. A -1 at end of stream reaches the default case and
		 * sets status 1.
		 */
		private void readContents() 
		{
			boolean done = false;
			while (!done && !this.hasError()) 
			{
				final int introducer = this.readByte();
				switch (introducer) 
				{
					// Stray zero bytes between blocks are skipped.
					case 0: 
					{
						continue;
					}
					case 33: 
					{
						switch (this.readByte()) 
						{
							case 249: 
							{
								// Graphics control extension fields: block size, packed flags with
								// the disposal in bits 2 to 4 and transparency in bit 0, delay in
								// hundredths of a second (10 becomes 100 ms), transparent index,
								// and terminator.
								this.readByte();
								final int packed = this.readByte();
								this.disposal = (packed & 0x1C) >> 2;
								if (this.disposal == 0) 
								{
									this.disposal = 1;
								}
								this.hasTransparency = ((packed & 0x1) != 0x0);
								this.delay = this.readShort() * 10;
								this.transparentIndex = this.readByte();
								this.readByte();
								continue;
							}
							case 255: 
							{
								// Application extension whose first 11 bytes are the identifier.
								// Both branches skip the remaining sub-blocks in the same way.
								this.readBlock();
								String string = "";
								for (int i = 0; i < 11; ++i) 
								{
									string = string + (char)this.blockBuffer[i];
								}
								if (string.equals("NETSCAPE2.0")) 
								{
									this.skipSubBlocks();
									continue;
								}
								this.skipExtension();
								continue;
							}
							default: 
							{
								this.skipExtension();
								continue;
							}
						}
					}
					case 44: 
					{
						// Image descriptor fields give the offset and size inside the logical
						// screen, little-endian.
						this.frameX = this.readShort();
						this.frameY = this.readShort();
						this.frameWidth = this.readShort();
						this.frameHeight = this.readShort();
						// Bytes read past the end are -1 and make readShort negative, so this test
						// also catches a truncated descriptor. The product test keeps width times
						// height within int range, since 65535 squared exceeds it.
						if (this.frameX < 0 || this.frameY < 0 || this.frameWidth < 0 || this.frameHeight < 0
								|| (long)this.frameWidth * this.frameHeight > Integer.MAX_VALUE) 
						{
							this.status = 1;
							continue;
						}
						final int packed = this.readByte();
						this.hasLocalTable = ((packed & 0x80) != 0x0);
						this.interlaced = ((packed & 0x40) != 0x0);
						// A size field s means 2 << s entries, so 0 gives 2 and 7 gives 256.
						this.localTableSize = 2 << (packed & 0x7);
						if (this.hasLocalTable) 
						{
							this.localTable = this.readColorTable(this.localTableSize);
							this.activeTable = this.localTable;
						}
						else 
						{
							this.activeTable = this.globalTable;
							// Without a local table, a background index equal to the transparent
							// index makes the background transparent for later disposal.
							if (this.bgIndex == this.transparentIndex) 
							{
								this.bgColor = 0;
							}
						}
						// The transparent entry is zeroed so compositing skips those pixels.
						// savedColor puts it back after the frame, because later frames reuse the
						// global table.
						int savedColor = 0;
						if (this.hasTransparency && this.activeTable != null) 
						{
							savedColor = this.activeTable[this.transparentIndex];
							this.activeTable[this.transparentIndex] = 0;
						}
						if (this.activeTable == null) 
						{
							this.status = 1;
						}
						if (this.hasError()) 
						{
							continue;
						}
						final int pixelCount = this.frameWidth * this.frameHeight;
						// The index buffer is reused when it is large enough, and only the first
						// pixelCount entries matter.
						if (this.pixels == null || this.pixels.length < pixelCount) 
						{
							this.pixels = new byte[pixelCount];
						}
						if (this.prefix == null) 
						{
							this.prefix = new short[4096];
						}
						if (this.suffix == null) 
						{
							this.suffix = new byte[4096];
						}
						if (this.stack == null) 
						{
							this.stack = new byte[4097];
						}
						// LZW decoding of the frame's image data
						final int dataSize = this.readByte();
						// For example, a minimum code size of 8 gives clear 256, end 257, first
						// free code 258, and 9-bit codes with mask 511.
						final int clear = 1 << dataSize;
						final int endOfInformation = clear + 1;
						int available = clear + 2;
						int oldCode = -1;
						int codeSize = dataSize + 1;
						int codeMask = (1 << codeSize) - 1;
						// Root codes below clear decode to themselves, with no prefix.
						for (int j = 0; j < clear; ++j) 
						{
							this.prefix[j] = 0;
							this.suffix[j] = (byte)j;
						}
						int first = 0;
						int pixelIndex = 0;
						int datum = 0;
						int bufferIndex = 0;
						int bits = 0;
						int top = 0;
						int count = 0;
						int k = 0;
						while (k < pixelCount) 
						{
							// top is the stack depth. Each loop pass outputs one pixel, and a new
							// code is read only when the stack is empty.
							if (top == 0) 
							{
								// Bytes are packed least-significant bit first into datum until it
								// holds at least one full code.
								if (bits < codeSize) 
								{
									if (count == 0) 
									{
										if ((count = this.readBlock()) <= 0) 
										{
											break;
										}
										bufferIndex = 0;
									}
									datum += (this.blockBuffer[bufferIndex] & 0xFF) << bits;
									bits += 8;
									++bufferIndex;
									--count;
									continue;
								}
								else 
								{
									int code = datum & codeMask;
									datum >>= codeSize;
									bits -= codeSize;
									// A code past the next free slot cannot be valid, so decoding
									// stops, and the remaining pixels are filled with 0 below.
									if (code > available || code == endOfInformation) 
									{
										break;
									}
									// A clear code restarts the dictionary and code width, and the
									// next code is then read as a plain root.
									if (code == clear) 
									{
										codeSize = dataSize + 1;
										codeMask = (1 << codeSize) - 1;
										available = clear + 2;
										oldCode = -1;
										continue;
									}
									else if (oldCode == -1) 
									{
										// The first code after a clear is a root. It is output
										// directly and becomes both the previous code and the
										// first byte.
										this.stack[top++] = this.suffix[code];
										oldCode = code;
										first = code;
									}
									else 
									{
										final int inCode = code;
										// A code equal to the next free slot is not yet defined.
										// Its string is the previous string plus that string's
										// first byte, so first is pushed and expansion continues
										// from oldCode.
										if (code == available) 
										{
											this.stack[top++] = (byte)first;
											code = oldCode;
										}
										// Follows prefixes back to a root while pushing suffixes,
										// so the stack holds the string reversed and pops it in
										// order below.
										while (code > clear) 
										{
											this.stack[top++] = this.suffix[code];
											code = this.prefix[code];
										}
										first = (this.suffix[code] & 0xFF);
										// Once the dictionary is full, decoding of this frame
										// stops.
										if (available >= 4096) 
										{
											break;
										}
										this.stack[top++] = (byte)first;
										// The new entry is the previous string plus the first byte
										// of the current one.
										this.prefix[available] = (short)oldCode;
										this.suffix[available] = (byte)first;
										++available;
										// The code size grows when the next code reaches a power of
										// two. For example, available=512 with mask 511 gives size 10
										// and mask 1023. The size never exceeds 12 bits.
										if ((available & codeMask) == 0x0 && available < 4096) 
										{
											++codeSize;
											codeMask += available;
										}
										oldCode = inCode;
									}
								}
							}
							// Pops one byte per pass, so a string of several bytes is emitted over
							// several passes without reading new codes.
							--top;
							this.pixels[pixelIndex++] = this.stack[top];
							++k;
						}
						// Pixels not produced because the data ended early are set to index 0.
						for (int i = pixelIndex; i < pixelCount; ++i) 
						{
							this.pixels[i] = 0;
						}
						// Consumes the rest of the image data, including its terminator, unless
						// the loop above has already read the terminator.
						if (pixelCount == 0 || this.blockSize > 0) 
						{
							this.skipExtension();
						}
						if (this.hasError()) 
						{
							continue;
						}
						// From here on frameCount includes this frame, although its image is added
						// later.
						++this.frameCount;
						// The blank canvas read back through readCanvasPixels is the base when no
						// previous frame is copied.
						GifDecoder.frameImage = Image.createImage(this.width, this.height);
						this.readCanvasPixels();
						// prevDisposal is 0 for the first frame, and stays 0 while no graphics
						// control extension has been read, which leaves the blank canvas. Methods
						// 1 and 2 build on previousImage, the frame just stored; method 3 swaps in
						// an older frame first.
						if (this.prevDisposal > 0) 
						{
							if (this.prevDisposal == 3) 
							{
								// frameCount already counts this frame, so index restoreCount - 1 is
								// the frame before the previous one. For example, for the fourth
								// frame, index 1 is used. For the first two frames there is
								// nothing to restore.
								final int restoreCount = this.frameCount - 2;
								if (restoreCount > 0) 
								{
									GifDecoder.previousImage = this.getFrame(restoreCount - 1);
								}
								else 
								{
									GifDecoder.previousImage = null;
								}
							}
							if (GifDecoder.previousImage != null) 
							{
								this.copyPreviousImage();
								// Method 2 clears the previous image's rectangle to the background
								// color, or to 0 when the current frame has transparency. Rows
								// past the bottom end the loop, and columns are clipped at the row
								// end; for example, width 100, prevX 90 and prevWidth 20 clear
								// only 10 pixels per row.
								if (this.prevDisposal == 2) 
								{
									int bgColor;
									if (!this.hasTransparency) 
									{
										bgColor = this.prevBgColor;
									}
									else 
									{
										bgColor = 0;
									}
									for (int l = 0; l < this.prevHeight; ++l) 
									{
										final int row = this.prevY + l;
										if (row >= this.height) 
										{
											break;
										}
										final int start = row * this.width + this.prevX;
										int end = start + this.prevWidth;
										if (end > row * this.width + this.width) 
										{
											end = row * this.width + this.width;
										}
										for (int p = start; p < end; ++p) 
										{
											this.argbPixels[p] = bgColor;
										}
									}
								}
							}
						}
						// Interlaced rows come in four passes: from row 0 step 8, from 4 step 8,
						// from 2 step 4, and from 1 step 2. nextLine is the next row of the
						// current pass.
						int pass = 1;
						int step = 8;
						int nextLine = 0;
						for (int frameRow = 0; frameRow < this.frameHeight; ++frameRow) 
						{
							int line = frameRow;
							if (this.interlaced) 
							{
								if (nextLine >= this.frameHeight) 
								{
									switch (++pass) 
									{
										case 2: 
										{
											nextLine = 4;
											break;
										}
										case 3: 
										{
											nextLine = 2;
											step = 4;
											break;
										}
										case 4: 
										{
											nextLine = 1;
											step = 2;
											break;
										}
									}
								}
								line = nextLine;
								nextLine += step;
							}
							final int destRow;
							if ((destRow = line + this.frameY) >= this.height) 
							{
								continue;
							}
							final int rowStart = destRow * this.width;
							int destStart = rowStart + this.frameX;
							int destEnd = destStart + this.frameWidth;
							// Clips the columns at the right edge of the canvas.
							if (rowStart + this.width < destEnd) 
							{
								destEnd = rowStart + this.width;
							}
							// Index data is in stream order, so the source row is frameRow, while
							// line is the row it lands on after de-interlacing.
							final int sourceStart = frameRow * this.frameWidth;
							for (int d = destStart; d < destEnd; ++d) 
							{
								final int index = this.pixels[sourceStart + (d - destStart)] & 0xFF;
								final int color;
								// Zero colors, meaning the transparent entry and unfilled table
								// slots, leave the canvas pixel as it was.
								if ((color = this.activeTable[index]) != 0) 
								{
									this.argbPixels[d] = color;
								}
							}
						}
						// processAlpha is false, so the stored frame is fully opaque.
						GifDecoder.frameImage = Image.createRGBImage(this.argbPixels, this.width, this.height, false);
						this.frames.addElement(new GifFrame(GifDecoder.frameImage, this.delay));
						// Restores the entry zeroed above so the next frame sees the real color.
						if (this.hasTransparency) 
						{
							this.activeTable[this.transparentIndex] = savedColor;
						}
						// The current frame becomes the previous one for the next descriptor's
						// disposal.
						this.prevDisposal = this.disposal;
						this.prevX = this.frameX;
						this.prevY = this.frameY;
						this.prevWidth = this.frameWidth;
						this.prevHeight = this.frameHeight;
						GifDecoder.previousImage = GifDecoder.frameImage;
						this.prevBgColor = this.bgColor;
						// A local table applies to one image only.
						this.localTable = null;
						continue;
					}
					case 59: 
					{
						done = true;
						continue;
					}
					default: 
					{
						this.status = 1;
						continue;
					}
				}
			}
		}
		
		/**
		 * Allocates a fresh canvas array and fills it from frameImage. A new mutable MIDP image is
		 * white, so the base is opaque white.
		 */
		private void readCanvasPixels() 
		{
			try 
			{
				this.argbPixels = new int[this.width * this.height];
				GifDecoder.frameImage.getRGB(this.argbPixels, 0, this.width, 0, 0, this.width, this.height);
			}
			catch (Exception ex) {}
		}
		
		/**
		 * Copies previousImage over the whole canvas. Every frame has the logical screen size, so
		 * the arrays match.
		 */
		private void copyPreviousImage() 
		{
			try 
			{
				this.backgroundPixels = new int[this.width * this.height];
				GifDecoder.previousImage.getRGB(this.backgroundPixels, 0, this.width, 0, 0, this.width, this.height);
			}
			catch (Exception ex) {}
			System.arraycopy(this.backgroundPixels, 0, this.argbPixels, 0, this.width * this.height);
		}
		
		/**
		 * Reads the six-byte signature, checking only its GIF prefix, then the logical screen
		 * size, the flags, the background index and the skipped aspect byte. It reads the global
		 * table last, if the flags announce one.
		 */
		private void readHeader() 
		{
			String s = "";
			for (int i = 0; i < 6; ++i) 
			{
				s = s + (char)this.readByte();
			}
			if (!s.startsWith("GIF")) 
			{
				this.status = 1;
				return;
			}
			this.width = this.readShort();
			this.height = this.readShort();
			if (this.width <= 0 || this.height <= 0 || (long)this.width * this.height > Integer.MAX_VALUE) 
			{
				this.status = 1;
				return;
			}
			final int byte1 = this.readByte();
			this.hasGlobalTable = ((byte1 & 0x80) != 0x0);
			this.globalTableSize = 2 << (byte1 & 0x7);
			this.bgIndex = this.readByte();
			this.readByte();
			if (this.hasGlobalTable && !this.hasError()) 
			{
				this.globalTable = this.readColorTable(this.globalTableSize);
				if (!this.hasError()) 
				{
					this.bgColor = this.globalTable[this.bgIndex];
				}
			}
		}
		
		private void skipSubBlocks() 
		{
			do 
			{
				this.readBlock();
			} while (this.blockSize > 0 && !this.hasError());
		}
		
		/**
		 * Returns an unsigned little-endian 16-bit value; for example, bytes 0x40 and 0x01 give
		 * 320.
		 */
		private int readShort() 
		{
			return this.readByte() | this.readByte() << 8;
		}
		
		/**
		 * Reads sub-blocks until the zero-length terminator or an error, using the same loop as
		 * skipSubBlocks.
		 */
		private void skipExtension() 
		{
			do 
			{
				this.readBlock();
			} while (this.blockSize > 0 && !this.hasError());
		}

}
